#!/usr/bin/env bash
# Starts the Eclipse IDE (Debian's Eclipse 4.26) with the built RML plug-in, on the workspace
# folder given: bash start-ide.sh WORKSPACE. Build first (see README).
set -e
here=$(cd "$(dirname "$0")" && pwd)
workspace=${1:?usage: start-ide.sh WORKSPACE}
plugin=$(ls "$here"/001_rml/target/org.calrivik.rml-*.jar)
config=$(mktemp -d)
bundles=
for jar in /usr/lib/eclipse/plugins/*.jar "$here"/platform/bundles/*.jar "$plugin"; do
	name=$(basename "$jar")
	# The framework and the launcher are not bundles to install; osgi.services can't resolve.
	case "$name" in org.eclipse.osgi_*|org.eclipse.osgi.services_*|org.eclipse.equinox.launcher_*) continue;; esac
	entry="reference:file:$jar"
	case "$name" in
		org.apache.felix.scr*|org.eclipse.equinox.common_*|org.eclipse.equinox.event_*) entry="$entry@2:start";;
		org.eclipse.core.runtime_*) entry="$entry@4:start";;
	esac
	bundles="$bundles${bundles:+,}$entry"
done
printf 'osgi.bundles=%s\nosgi.bundles.defaultStartLevel=4\n' "$bundles" > "$config/config.ini"
exec java -jar /usr/lib/eclipse/plugins/org.eclipse.equinox.launcher_*.jar -install /usr/lib/eclipse \
	-configuration "$config" -data "$workspace" -application org.eclipse.ui.ide.workbench
