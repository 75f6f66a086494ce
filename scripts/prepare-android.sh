#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to BUILD/aar: their classes go into BUILD/classes,
# their res/ and manifest packages go to aapt, which makes R (BUILD/generated-sources/r) and BUILD/resources.ap_.
set -e
BUILD="$1"
cd "$(dirname "$0")/.."
rm -rf "$BUILD/aar-x" "$BUILD/generated-sources/r"
mkdir -p "$BUILD/aar-x" "$BUILD/classes" "$BUILD/generated-sources/r"
RES=()
PKGS=()
for aar in "$BUILD"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$BUILD/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$BUILD/classes" -x 'META-INF/*' 2>/dev/null || true
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case "$pkg" in
    ""|androidx.recyclerview|androidx.cardview|com.evvetec.*) ;;  # R classes checked in
    *) PKGS+=("$pkg") ;;
  esac
  case "$name" in
    com.android.support.*|android.arch.*) ;;  # old support library: classes and R only, its attrs clash
    *) [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES+=(-S "$dir/res") ;;
  esac
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$BUILD/generated-sources/r" --extra-packages "$EXTRA" -F "$BUILD/resources.ap_"
