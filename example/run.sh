#!/usr/bin/env bash
# Starts the back-end stand-in with example/backend, runs the example game under Robolectric and
# stops the stand-in again.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile
java -cp target/classes com.android.sns.server.BackendServer example/backend 18080 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -q -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
