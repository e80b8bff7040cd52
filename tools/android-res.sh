#!/usr/bin/env bash
# 1. Extracts every AAR copied by maven-dependency-plugin (target/aar-files/{main,test}/*.aar)
#    into target/aar/<name>/ and target/aar-test/<name>/.
# 2. Links src/main/res + every main AAR's res/ with Debian's aapt (v1) against
#    framework-res.apk (API 29); writes R.java for the app and every library package,
#    and a resources .ap_ (plus the manifest) for Robolectric.
# usage: android-res.sh <basedir> <build dir>
set -euo pipefail
base="$1"; out="$2"
jar="${JAR:-jar}"
fw="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }

for kind in main test; do
  dest="$out/aar"; [ "$kind" = test ] && dest="$out/aar-test"
  rm -rf "$dest"; mkdir -p "$dest"
  for f in "$out/aar-files/$kind"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    # the test copy holds every AAR; keep only those not already on the main path
    if [ "$kind" = test ] && [ -f "$out/aar-files/main/$n.aar" ]; then continue; fi
    mkdir -p "$dest/$n"
    (cd "$dest/$n" && "$jar" xf "$f")
  done
done

# aapt2-only syntax in AAR values that aapt (v1) rejects: <id name="x"/> -> <item type="id" name="x"/>
for v in "$out"/aar/*/res/values*/*.xml; do
  [ -f "$v" ] || continue
  sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$v"
done

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
sargs=(-S "$base/src/main/res")
pkgs=()
for d in "$out"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then pkgs+=("$p"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then sargs+=(-S "${d%/}/res"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r" "$out/aapt"
cp "$base/src/main/AndroidManifest.xml" "$out/aapt/AndroidManifest.xml"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${sargs[@]}" \
  -J "$out/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$out/aapt/resources.ap_"

