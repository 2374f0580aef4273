#!/bin/bash
# Starts the program: the database, a build without tests, then shst.Main with shst.properties.
# With --printer first, it also sets up Debian's virtual PDF printer (cups-pdf) as the default printer.
set -e
cd "$(dirname "$0")/.."
if [ "$1" = "--printer" ]; then
	shift
	# Java hands its print jobs to lpr (cups-bsd)
	command -v cupsd >/dev/null && command -v lpr >/dev/null && [ -e /usr/lib/cups/backend/cups-pdf ] || {
		apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q cups cups-bsd printer-driver-cups-pdf; }
	pgrep -x cupsd >/dev/null || cupsd
	sleep 1
	lpstat -p PDF >/dev/null 2>&1 || lpadmin -p PDF -E -v cups-pdf:/ -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd
	lpadmin -d PDF
fi
bash scripts/db.sh
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -Dshst.properties=shst.properties -cp "target/classes:$(cat target/classpath.txt)" shst.Main "$@"
