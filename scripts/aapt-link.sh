#!/usr/bin/env bash
# Android resource step for the plain-Maven build (aapt v1).
# Usage: aapt-link.sh <project-basedir> <build-dir> [aapt] [framework-res.apk]
# Unpacks the AARs that Maven copied to <build-dir>/aar-files/{main,test} into <build-dir>/aars and
# <build-dir>/aars-test, then links the app's and the libraries' resources: R.java for the app and
# each library package into <build-dir>/generated-sources/r, the binary resources into
# <build-dir>/resources.ap_ and the assets into <build-dir>/merged-assets (read by Robolectric).
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
AAPT=${3:-aapt}
FW=${4:-/usr/share/android-framework-res/framework-res.apk}

extract() { # <zip> <dir>
  rm -rf "$2"; mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

for scope in main test; do
  dest="$OUT/aars"; [ "$scope" = test ] && dest="$OUT/aars-test"
  rm -rf "$dest"; mkdir -p "$dest"
  for f in "$OUT/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    extract "$f" "$dest/$(basename "$f" .aar)"
  done
done
# copy-dependencies never removes old files: drop the copies so a stale AAR is not unpacked later
rm -rf "$OUT/aar-files"

GEN="$OUT/generated-sources/r"
ASSETS="$OUT/merged-assets"
rm -rf "$GEN" "$ASSETS"
mkdir -p "$GEN" "$ASSETS"

# App resources first: with aapt v1 the first -S wins on duplicates.
res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$OUT"/aars/*/; do
  d=${d%/}
  [ -d "$d" ] || continue
  if [ -d "$d/assets" ]; then cp -R "$d/assets/." "$ASSETS/"; fi
  has_res=no; has_rtxt=no
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && has_res=yes
  [ -s "$d/R.txt" ] && has_rtxt=yes
  # a library needs its own R class when it has resources or its R.txt lists symbols
  [ $has_res = yes ] || [ $has_rtxt = yes ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)
  [ -n "$pkg" ] || { echo "aapt-link: no package in $d/AndroidManifest.xml" >&2; exit 1; }
  [ $has_res = yes ] && res_args+=(-S "$d/res")
  pkgs+=("$pkg")
done

extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${res_args[@]}" \
  -A "$ASSETS" \
  -J "$GEN" \
  "${extra[@]}" \
  -F "$OUT/resources.ap_"
