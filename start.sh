#!/usr/bin/env bash
# Starts the app in Robolectric (see README): builds it, then runs infamous.apps.wp10sidebar.Start,
# which reads commands from standard input.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/classpath):target/aar/monitor/classes.jar" infamous.apps.wp10sidebar.Start
