#!/usr/bin/env bash
# Run by exec-maven-plugin in the generate-sources phase (see pom.xml). It
#  1. extracts every AAR that Maven resolved (the lists come from dependency:build-classpath),
#  2. puts the classes of compile-scope AARs (classes.jar, libs/*.jar) into target/classes, which
#     is on the compile and the test class path, and those of test-only AARs (androidx.test:monitor,
#     ...) into target/aar/test-classes, which surefire adds with additionalClasspathElements,
#  3. compiles the app's and the AARs' resources with aapt (v1) into target/resources.ap_ and
#     writes R.java for the app package and for every AAR package (--extra-packages), so that
#     androidx.appcompat.R, com.google.android.material.R, ... exist with the same ids.
# Environment (set by the pom): TARGET CLASSES MANIFEST RES ASSETS PACKAGE EXTRA_PACKAGES AAPT FRAMEWORK_RES JAR
# (EXTRA_PACKAGES: colon-separated own packages that get an R class too)
set -euo pipefail
for v in TARGET CLASSES MANIFEST RES PACKAGE AAPT FRAMEWORK_RES JAR; do
  [ -n "${!v:-}" ] || { echo "aar.sh: $v is not set" >&2; exit 1; }
done
command -v "$AAPT" >/dev/null \
  || { echo "aar.sh: '$AAPT' not found; install it: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] \
  || { echo "aar.sh: $FRAMEWORK_RES not found; install it: apt-get install android-framework-res" >&2; exit 1; }

AAR="$TARGET/aar"
EXPLODED="$AAR/exploded"
AAR_CLASSES="$AAR/classes"          # staging copy of the compile-scope AAR classes
TEST_CLASSES="$AAR/test-classes"
GEN="$TARGET/generated-sources/r"
APK="$TARGET/resources.ap_"
STAMP="$AAR/inputs.txt"

# Skip when nothing changed since the last run (AAR lists, app resources, manifest, this script).
inputs() {
  cat "$AAR/compile-aars.txt" "$AAR/test-aars.txt"; echo
  { find "$MANIFEST" "$RES" ${ASSETS:+"$ASSETS"} "${BASH_SOURCE[0]}" -type f -printf '%p %s %T@\n' 2>/dev/null || true; } | LC_ALL=C sort
}
copy_classes() { # (re)copy the compile-scope AAR classes into target/classes
  mkdir -p "$CLASSES" && cp -a "$AAR_CLASSES/." "$CLASSES/"
}
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -d "$GEN" ] && cmp -s "$STAMP" <(inputs); then
  probe=$(cd "$AAR_CLASSES" 2>/dev/null && find . -name '*.class' -print -quit || true)
  if [ -n "$probe" ] && [ ! -f "$CLASSES/$probe" ]; then copy_classes; fi
  echo "aar.sh: up to date"
  exit 0
fi

rm -rf "$EXPLODED" "$AAR_CLASSES" "$TEST_CLASSES" "$GEN" "$APK" "$STAMP"
mkdir -p "$EXPLODED" "$AAR_CLASSES" "$TEST_CLASSES" "$GEN"

if command -v unzip >/dev/null; then
  unpack() { unzip -q -o "$1" -d "$2"; }                # fast
else
  unpack() { mkdir -p "$2" && (cd "$2" && "$JAR" xf "$1"); }   # one JVM per archive: slower
fi

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }   # build-classpath writes path:path:...
mapfile -t COMPILE < <(split "$AAR/compile-aars.txt")
mapfile -t ALL < <(split "$AAR/test-aars.txt")   # every scope, in class path order

RES_ARGS=()
ASSET_ARGS=()
if [ -n "${ASSETS:-}" ] && [ -d "$ASSETS" ]; then ASSET_ARGS=(-A "$ASSETS"); fi
PACKAGES=()
if [ -n "${EXTRA_PACKAGES:-}" ]; then IFS=: read -r -a PACKAGES <<< "$EXTRA_PACKAGES"; fi
i=0
for aar in "${ALL[@]}"; do
  i=$((i + 1))
  dir="$EXPLODED/$(printf '%02d' "$i")-$(basename "$aar" .aar)"
  unpack "$aar" "$dir"
  if printf '%s\n' "${COMPILE[@]}" | grep -Fx -- "$aar" >/dev/null; then
    dest="$AAR_CLASSES"
    # library resources are overlays, in class path order, after the app's own res/
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
    if [ -d "$dir/assets" ]; then ASSET_ARGS+=(-A "$dir/assets"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ] && [ "$pkg" != "$PACKAGE" ]; then PACKAGES+=("$pkg"); fi
  else
    dest="$TEST_CLASSES"
  fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unpack "$j" "$dest"; fi
  done
done
rm -f "$AAR_CLASSES/META-INF/MANIFEST.MF" "$TEST_CLASSES/META-INF/MANIFEST.MF"
copy_classes

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sed '/^$/d' | awk '!seen[$0]++' | paste -sd: -)
EXTRA_ARGS=()
if [ -n "$EXTRA" ]; then EXTRA_ARGS=(--extra-packages "$EXTRA"); fi

echo "aar.sh: ${#ALL[@]} AARs (${#COMPILE[@]} compile scope), $((${#RES_ARGS[@]} / 2)) with resources"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$RES" "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  "${EXTRA_ARGS[@]}" \
  -J "$GEN" \
  -F "$APK"
inputs > "$STAMP"
echo "aar.sh: wrote $APK and R.java for $PACKAGE${EXTRA:+:$EXTRA}"
