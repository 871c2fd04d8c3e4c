#!/usr/bin/env bash
# Starts the collection-server stand-in, runs the example app under Robolectric against it, and
# ends both. The stand-in's console (decrypted records, a line each) is printed at the end.
set -u
cd "$(dirname "$0")/.."
port=${PORT:-8765}
log=$(mktemp)
java stubs/CollectorStub.java "$port" > "$log" 2>&1 &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
for i in $(seq 50); do grep -q listening "$log" && break; sleep 0.2; done
mvn -B -q test -Pexample -Dtessar.server="http://127.0.0.1:$port"
status=$?
cat "$log"
exit $status
