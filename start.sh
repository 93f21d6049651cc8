#!/bin/sh
# Starts the app under Robolectric with the stand-in server (./start.sh), or the stand-in server alone (./start.sh server).
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=target/test-classes:target/classes:$(cat target/classpath.txt):target/aar/monitor-classes.jar
if [ "$1" = server ]; then
	exec java -cp "$CP" stubserver.StubServer
fi
exec java -Drobolectric.usePreinstrumentedJars=false -cp "$CP" com.solbelix.quhao.AppStart
