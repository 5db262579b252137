#!/usr/bin/env bash
# Runs a command with the stand-in shop server (stubs/server/ShopServer.java) up on 127.0.0.1:80,
# and stops the server when the command ends. Example: bash stubs/with-server.sh mvn -B test
cd "$(dirname "$0")/.."
java stubs/server/ShopServer.java &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 1 60); do
	(exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break
	sleep 0.5
done
"$@"
