#!/usr/bin/env bash
# Android build step for Maven (run by exec-maven-plugin in generate-sources).
#  1. explode each AAR listed by dependency:list into target/aars/<name>/
#     and unzip its classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes)
#  2. aapt (Debian, v1, framework API 29): R.java for the app package and the
#     extra packages (aapt), for every AAR with an R.txt (lib-r.py); target/resources.ap_ for Robolectric
#  3. target/test-classes/com/android/tools/test_config.properties
# Needs: aapt android-framework-res unzip (Debian), perl, python3.
# Args: <basedir> <build dir> <extra packages, colon-separated>
set -euo pipefail
BASE="$1"; OUT="$2"; EXTRA="${3:-}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip python3; do command -v $t >/dev/null || { echo "$t missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# AAR res/ is written for aapt2; aapt v1 rejects these constructs, rewritten here:
#  <id name="x"/>                                  -> <item type="id" name="x"/>
#  <attr name="android:x" format="..."/> in a styleable -> format dropped ("already defined")
#  <dimen name="x">30%</dimen>                   -> <item type="dimen" format="fraction">
#  and it wants an id declared before use: "@id/x" in layouts etc. -> "@+id/x"
#  <macro name="m">v</macro> (aapt2 only, material >= 1.9): inline @macro/m, drop the definitions
#  <attr name="android:lStar"/> in a styleable (core >= 1.7; the attr is API 31) -> dropped; lib-r.py gives its
#  index the library's own lStar
sanitize() { # <res dir>
  [ -d "$1" ] || return 0
  perl -e '
    my $dir = shift; my %m;
    my @files = grep { length } split /\0/, `find "$dir" -name "*.xml" -print0`;
    my %c; for my $f (@files) { open my $h, "<", $f or die; local $/; $c{$f} = <$h>; }
    for my $f (@files) { while ($c{$f} =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs) { $m{$1} = $2 } }
    exit 0 unless %m;
    for my $f (@files) {
      my $t = $c{$f};
      $t =~ s{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>\s*\n?}{}gs;
      for (1..5) { $t =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge }
      if ($t ne $c{$f}) { open my $h, ">", $f or die; print $h $t; close $h }
    }' "$1"
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{="\@id/}{="\@+id/}g'
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{\s*<attr\s+name="android:lStar"\s*/>}{}g;
    s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{(<attr\b[^>]*?>)}{ my $t=$1; $t=~s/\s+format="[^"]*"// if $t=~/name="android:/; $t }ge;
    s{<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;'
}

explode() { # <aar> <dir> <classes dest>
  local aar="$1" dir="$2" classes="$3"
  [ -f "$dir/.stamp" ] && [ "$dir/.stamp" -nt "$aar" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"
  # unzip exits 11 when a listed name is absent (e.g. no libs/ or res/): fine
  unzip -qq -o "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml R.txt 'assets/*' -d "$dir" 2>/dev/null || [ $? -eq 11 ]
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$classes" -x META-INF/MANIFEST.MF 2>/dev/null || [ $? -eq 11 ]; fi
  done
  sanitize "$dir/res"
  touch "$dir/.stamp"
}
aars() { grep -o '/[^ ]*\.aar' "$1" 2>/dev/null || true; }   # paths from dependency:list
mkdir -p "$OUT/classes" "$OUT/test-classes"
MAIN=$(aars "$OUT/aars-main.txt")
RESDIRS=()
for aar in $MAIN; do
  d="$OUT/aars/$(basename "$aar" .aar)"
  explode "$aar" "$d" "$OUT/classes"
  RESDIRS+=("$d")
done
for aar in $(aars "$OUT/aars-test.txt"); do
  grep -qxF "$aar" <<<"$MAIN" && continue       # already on the main class path
  explode "$aar" "$OUT/test-aars/$(basename "$aar" .aar)" "$OUT/test-classes"
done

RDIR="$OUT/generated-sources/r"
rm -rf "$RDIR"; mkdir -p "$RDIR" "$OUT/r-txt"
args=(-S "$BASE/src/main/res")
assets=()
[ -d "$BASE/src/main/assets" ] && assets+=(-A "$BASE/src/main/assets")
librs=()
for dir in "${RESDIRS[@]}"; do
  man="$dir/AndroidManifest.xml"
  [ -f "$man" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$man" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "$dir/res"); fi
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  # a library whose R.txt is non-empty has code that uses <pkg>.R
  if [ -n "$pkg" ] && [ -s "$dir/R.txt" ]; then librs+=("$pkg=$dir/R.txt"); fi
done

# app package + the app's extra packages get aapt's full R; AAR packages get their own symbols only
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${args[@]}" "${assets[@]}" \
  -J "$RDIR" ${EXTRA:+--extra-packages "$EXTRA"} \
  --output-text-symbols "$OUT/r-txt" \
  -F "$OUT/resources.ap_"
python3 "$(dirname "$0")/lib-r.py" "$OUT/r-txt/R.txt" "$RDIR" "${librs[@]}"

CFG="$OUT/test-classes/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
PROPS
