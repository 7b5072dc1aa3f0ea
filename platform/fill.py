#!/usr/bin/env python3
"""Fills platform/bundles with the bundles that Debian's /usr/lib/eclipse/plugins lacks.

Run once before the build (the README's commands do): it copies the OSGi bundles that
Debian ships in /usr/share/java, mends the two whose manifests Eclipse 4.26 can't use
(SWT's Bundle-Version, junit4's Import-Package), and takes from Maven Central the few
bundles that Debian doesn't ship as bundles."""
import os, re, shutil, subprocess, sys, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "bundles")
JAVA = "/usr/share/java"
DEBIAN = ["atinject-jsr330-api", "icu4j", "jna", "jna-platform", "xz", "sac", "batik-css",
          "batik-util", "batik-i18n", "batik-gui-util", "commons-jxpath", "servlet-api",
          "geronimo-annotation-1.3-spec", "org.apache.felix.scr", "hamcrest"]
CENTRAL = ["org.osgi:org.osgi.service.prefs:1.1.2", "org.osgi:org.osgi.service.event:1.4.1",
           "org.osgi:org.osgi.util.promise:1.2.0", "org.osgi:org.osgi.util.function:1.2.0",
           "org.bouncycastle:bcprov-jdk18on:1.72", "org.bouncycastle:bcpg-jdk18on:1.72"]


def mend(src, dest, pattern, repl):
	"""Copies a jar with one manifest header rewritten."""
	with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dest, "w", zipfile.ZIP_DEFLATED) as zout:
		for item in zin.infolist():
			data = zin.read(item.filename)
			if item.filename == "META-INF/MANIFEST.MF":
				text = data.decode("utf-8").replace("\r\n", "\n")
				text, n = re.subn(pattern + r"(?:\n .*)*", repl, text, flags=re.M)
				if n != 1:
					sys.exit(f"{src}: no header matches {pattern}")
				data = text.encode("utf-8")
			zout.writestr(item, data)


shutil.rmtree(OUT, ignore_errors=True)
os.makedirs(OUT)
for name in DEBIAN:
	shutil.copy(os.path.realpath(os.path.join(JAVA, name + ".jar")), OUT)
# Debian's SWT is 4.26 code under an old Bundle-Version that org.eclipse.jface.text refuses.
mend(os.path.join(JAVA, "org.eclipse.swt.jar"), os.path.join(OUT, "org.eclipse.swt_3.121.0.jar"),
     r"^Bundle-Version: .*$", "Bundle-Version: 3.121.0")
# Debian's junit4 manifest reads version "1. 3" for hamcrest, which OSGi can't parse.
mend(os.path.join(JAVA, "junit4.jar"), os.path.join(OUT, "org.junit_4.13.2.jar"),
     r"^Import-Package: .*$", 'Import-Package: org.hamcrest;version="1.3",org.hamcrest.core;version="1.3"')
for artifact in CENTRAL:
	subprocess.run(["mvn", "-q", "-B", "-Dstyle.color=never", "org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy",
	                "-Dartifact=" + artifact, "-DoutputDirectory=" + OUT], check=True, cwd=HERE)
print(f"{len(os.listdir(OUT))} bundles in {OUT}")
