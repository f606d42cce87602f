#!/bin/bash
# 1. explode target/aar-files/*.aar into target/aars/<name>/ and their classes.jar + libs/*.jar into target/classes
# 2. compile src/main/res + every AAR's res with Debian's aapt (v1), src/main/assets into the resource APK:
#  - R.java for the app package and for every library package (non-final ids) -> target/generated-sources/r
#  - resource APK, with src/main/assets -> target/aapt/resources.ap_
#  - Robolectric config -> target/test-classes/com/android/tools/test_config.properties
# usage: android-res.sh <basedir> <app package> <framework res apk/jar for -I> [own R packages, colon-separated]
set -euo pipefail
B=$1; PKG=$2; FW=$3; OWN=${4:-}
T=$B/target; AARS=$T/aars; OUT=$T/aapt; GEN=$T/generated-sources/r
rm -rf "$OUT" "$GEN" "$AARS" "$T/aar-classes"; mkdir -p "$OUT" "$GEN" "$AARS" "$T/classes"
for aar in "$T"/aar-files/*.aar; do
  d="$AARS/$(basename "$aar" .aar)"; mkdir -p "$d"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # keep META-INF: its *.kotlin_module files let kotlinc see top-level functions (e.g. lifecycleScope)
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; unzip -qo "$j" -d "$T/aar-classes"; fi
  done
done
# aapt v1 does not know two aapt2-era forms found in AAR values files: <id name=".."/> and a format on a
# redeclared android: attr (constraintlayout 2.1.x). Rewrite them in the exploded copies.
find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g'
# resources for API 30+ (e.g. values-v31 with @android:color/system_*) cannot link against the API 29 framework:
# drop those qualifier folders (the base values then serve every SDK level). Kept when -I is android-all-14.
[[ "$FW" != */framework-res.apk ]] || find "$AARS" -mindepth 3 -maxdepth 3 -type d -regextype posix-extended -regex '.*/res/[a-z]+(-[^/]*)?-v3[0-9]' -exec rm -rf {} +
# aapt v1 rejects a fraction in <dimen> (material 1.6: <dimen name="m3_fab_corner_size">30%</dimen>)
find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<dimen name="([^"]+)">([0-9.]+%p?)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
# aapt v1 also rejects a forward reference "@id/x" to an id defined (as @+id/x) further down the same layout.
find "$AARS" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
RES=(-S "$B/src/main/res")
if [ -d "$B/src/main/assets" ]; then RES+=(-A "$B/src/main/assets"); fi
EXTRA=()
[ -z "$OWN" ] || IFS=: read -r -a EXTRA <<< "$OWN"
for d in "$AARS"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "${d}res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && EXTRA+=("$p")
  fi
done
EXTRA_LIST=$(IFS=:; echo "${EXTRA[*]}")
set -x
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" \
  --extra-packages "$EXTRA_LIST" -J "$GEN" --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"
set +x
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, ${#EXTRA[@]} library packages"
