#!/usr/bin/env bash
# Online stand-in's keys: makes, once, in DIR a self-signed key for api.example and
# reports.example (stubs.p12, the stand-in's key store) and a trust store holding only its
# certificate (trust.p12, for -Djavax.net.ssl.trustStore). Password: changeit. Usage: make-keys.sh DIR
set -euo pipefail
d=$1
[ -f "$d/trust.p12" ] && exit 0
mkdir -p "$d"; rm -f "$d/stubs.p12" "$d/stubs.cer"
k=(-storetype PKCS12 -storepass changeit -alias stubs)
keytool -genkeypair "${k[@]}" -keystore "$d/stubs.p12" -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=api.example -ext SAN=dns:api.example,dns:reports.example
keytool -exportcert "${k[@]}" -keystore "$d/stubs.p12" -file "$d/stubs.cer"
keytool -importcert "${k[@]}" -keystore "$d/trust.p12.new" -file "$d/stubs.cer" -noprompt
mv "$d/trust.p12.new" "$d/trust.p12"
