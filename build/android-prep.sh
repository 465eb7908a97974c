#!/usr/bin/env bash
# Called by exec-maven-plugin in the generate-sources phase (see pom.xml), after
# maven-dependency-plugin has copied every AAR to target/aar/main (compile+runtime scope)
# and target/aar/all (all scopes incl. test).
#  1. unzips each AAR; merges each main AAR's classes.jar (+ libs/*.jar) into target/classes
#     (=> on the compile and test classpaths), and each test-only AAR's jars into
#     target/test-classes (test classpath only);
#  2. runs aapt once over app res + every AAR's res dir -> resource APK + non-final R.java for
#     the app R package, the extra app packages and every AAR package that has resources;
#  3. writes com/android/tools/test_config.properties so Robolectric loads that APK.
# Args: basedir manifestPackage rPackage extraPackages(colon-separated) frameworkResApk buildDir
set -euo pipefail
BASEDIR=$1; MANIFEST_PKG=$2; R_PKG=$3; EXTRA_PKGS=$4; FRAMEWORK_RES=$5
T=${6:-$BASEDIR/target}; AARS="$T/aar"; EXPLODED="$AARS/exploded"
GEN_R="$T/generated-sources/r"; OUT="$T/android"
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
grep -q "package=\"$MANIFEST_PKG\"" "$BASEDIR/src/main/AndroidManifest.xml" ||
  { echo "src/main/AndroidManifest.xml must declare package=\"$MANIFEST_PKG\"" >&2; exit 1; }
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$EXPLODED" "$OUT"

explode() { # <aar file> -> prints exploded dir
  local d="$EXPLODED/$(basename "$1" .aar)"
  if [ ! -d "$d" ] || [ "$1" -nt "$d" ]; then
    rm -rf "$d"; unzip -qqo "$1" -d "$d"
    # aapt1 fix-up: aapt2-era AARs (e.g. constraintlayout 2.x) redeclare a format on framework
    # attrs inside declare-styleable (<attr format="float" name="android:alpha"/>); aapt1
    # rejects that ("Attribute android:alpha has already been defined"), so drop the format.
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    fi
  fi
  echo "$d"
}
merge_jars() { # <exploded dir> <dest dir>; META-INF is kept (*.kotlin_module, services)
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qqo "$j" -d "$2"; fi
  done
}

res_args=(); pkgs=(); n=0
for aar in "$AARS"/main/*.aar; do
  d=$(explode "$aar"); n=$((n+1))
  merge_jars "$d" "$T/classes"
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  # every library with resources needs its own R class (R.txt non-empty)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
done
# test-scoped AARs (e.g. androidx.test:monitor from Robolectric): classes only, test classpath only
for aar in "$AARS"/all/*.aar; do
  [ -f "$AARS/main/$(basename "$aar")" ] && continue
  d=$(explode "$aar"); merge_jars "$d" "$T/test-classes"
done

extra=$(printf '%s\n' ${EXTRA_PKGS//:/ } "${pkgs[@]}" | grep -vx "$R_PKG" | sort -u | paste -sd: -)
rm -rf "$GEN_R"; mkdir -p "$GEN_R"
aapt_cmd=(aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors
  -M "$BASEDIR/src/main/AndroidManifest.xml"
  -I "$FRAMEWORK_RES"
  -S "$BASEDIR/src/main/res" "${res_args[@]}"
  --custom-package "$R_PKG" --extra-packages "$extra"
  -J "$GEN_R" -F "$OUT/resources.ap_")
if [ -d "$BASEDIR/src/main/assets" ]; then aapt_cmd+=(-A "$BASEDIR/src/main/assets"); fi
printf '%q ' "${aapt_cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
"${aapt_cmd[@]}"
cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"

# Robolectric (binary resources mode, the default) reads this from the test classpath.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$BASEDIR/src/main/assets
android_custom_package=$R_PKG
PROPS
echo "android-prep: $n AARs merged, resources linked by aapt ($OUT/aapt-command.txt)"
