#!/usr/bin/env bash
# Runs a command with the stand-in shop server (stubs/server/ShopServer.java) up on 127.0.0.1:80 and,
# for the https addresses, 127.0.0.1:443, and stops the server when the command ends.
# Example: bash stubs/with-server.sh mvn -B test
# The server's certificate is made anew each run, for the host names in stubs/hosts, into
# target/stub-tls/; the tests trust it through target/stub-tls/trust.p12 (see the pom's argLine).
cd "$(dirname "$0")/.."
tls=target/stub-tls
rm -rf $tls && mkdir -p $tls
names=$(tr ' ' '\n' < stubs/hosts | grep -v '^127\.' | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -keystore $tls/server.p12 -storetype PKCS12 -storepass stand-in -alias shop -keyalg RSA \
	-keysize 2048 -validity 30 -dname CN=shop-stand-in -ext SAN=$names 2>/dev/null
keytool -exportcert -keystore $tls/server.p12 -storepass stand-in -alias shop -file $tls/shop.cer 2>/dev/null
keytool -importcert -noprompt -keystore $tls/trust.p12 -storetype PKCS12 -storepass stand-in -alias shop -file $tls/shop.cer 2>/dev/null
java -Dshop.keystore=$tls/server.p12 -Dshop.keystore.password=stand-in stubs/server/ShopServer.java &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for port in 80 443; do
	for i in $(seq 1 60); do
		(exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break
		sleep 0.5
	done
done
"$@"
