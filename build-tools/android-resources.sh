#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied the AAR dependencies into target/aar/main (compile scope) and target/aar/test (test scope).
#  1. unpacks each AAR into target/aar/exploded/<name>/
#  2. puts the classes of main AARs (classes.jar, libs/*.jar) into target/classes and of test AARs
#     into target/test-classes, so that javac, surefire and Robolectric all see them
#  3. runs aapt once: app res first, then every AAR's res/, linked against Debian's framework-res.apk;
#     writes R.java (final ids) for the app package and for every library package with resources,
#     and the binary resources apk target/resources.ap_ that Robolectric loads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }

EXPLODED=$T/aar/exploded
rm -rf "$EXPLODED" "$T/generated-sources/aapt"
mkdir -p "$EXPLODED" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"

explode() { # $1 = folder of .aar files, $2 = where their classes go
  local aar d j
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$EXPLODED/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
explode "$T/aar/main" "$T/classes"
explode "$T/aar/test" "$T/test-classes"

RES_ARGS=(-S src/main/res)
PACKAGES=()
for d in "$T"/aar/main/*.aar; do
  [ -e "$d" ] || continue
  d=$EXPLODED/$(basename "$d" .aar)
  # androidx 1.0.0 AARs (brought by Firebase and Play services) carry the same resources as their
  # support 28.0.0 twins; aapt refuses the enum/flag attrs twice ("already defined with incompatible
  # format"), so their res/ is not linked. Their R classes are still written, from the twins' resources.
  case $(basename "$d") in androidx.*) ;; *) [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res") ;; esac
  if [ -s "$d/R.txt" ]; then   # the library's code reads its own R class: generate one for its package
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/aapt" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"
echo "aapt: $(ls "$EXPLODED" | wc -l) AARs, R classes for the app and $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages"
