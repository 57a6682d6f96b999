#!/usr/bin/env bash
# Unzips the AARs that Maven copied, puts their classes on the class path and makes R with aapt.
# $1 AAR folder, $2 class output folder, $3 generated sources, $4 target folder, $5 framework-res.apk
set -e
AAR=$1 CLASSES=$2 GEN=$3 TARGET=$4 FRAMEWORK=$5
BASE=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$CLASSES" "$GEN"
RES_ARGS=() PKGS=()
for aar in "$AAR"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$CLASSES" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES_ARGS+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$GEN" -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" --extra-packages "$EXTRA" \
  -I "$FRAMEWORK" -F "$TARGET/resources.ap_"
rm -f "$GEN/com/torverel/app/Manifest.java"  # the app keeps its own Manifest class
CONF="$TARGET/test-classes/com/android/tools"
mkdir -p "$CONF"
cat > "$CONF/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.torverel.app
PROPS
