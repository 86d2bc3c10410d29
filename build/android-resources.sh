#!/usr/bin/env bash
# Build step (Maven generate-sources): unpacks the AAR dependencies onto the class path, makes their
# resources readable for Debian's aapt v1, runs aapt for R and the resource package, and writes the
# Robolectric config that points at them. Argument: the build directory (target).
set -euo pipefail
target=$(cd "$1" && pwd)
basedir=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/assets" \
         "$target/robolectric-config/com/android/tools"

# unpack one AAR ($1) and put its classes into $2
unpack() {
  local aar=$1 dest=$2 ver art grp dir
  ver=$(basename "$(dirname "$aar")"); art=$(basename "$(dirname "$(dirname "$aar")")")
  grp=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")
  dir="$target/aar/$grp-$art-$ver"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dir/jar"; done
    rm -rf "$dir/jar/META-INF/MANIFEST.MF" "$dir/jar/module-info.class" "$dir"/jar/META-INF/*.SF \
           "$dir"/jar/META-INF/*.RSA "$dir"/jar/META-INF/*.DSA "$dir"/jar/META-INF/versions
    if [ -d "$dir/res" ]; then   # aapt v1 reads what aapt2 was given
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  [ -d "$dir/jar" ] && cp -r "$dir/jar/." "$dest/"
  echo "$dir"
}

main=$(tr ':' '\n' < "$target/aars-main.txt" | grep . || true)
test=$(tr ':' '\n' < "$target/aars-test.txt" | grep . || true)
res=(); pkgs=()
for a in $main; do
  d=$(unpack "$a" "$target/classes")
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
    res+=(-S "$d/res"); mkdir -p "$d/res"
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$target/assets/"
done
for a in $test; do grep -qxF "$a" <<< "$main" || unpack "$a" "$target/test-classes" > /dev/null; done
[ -d "$basedir/src/main/assets" ] && cp -r "$basedir/src/main/assets/." "$target/assets/"

aapt package -f -m --auto-add-overlay --no-crunch -M "$basedir/src/main/AndroidManifest.xml" -S "$basedir/src/main/res" \
  "${res[@]}" -A "$target/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --custom-package wizz.taxi.wizzcustomer --output-text-symbols "$target" -F "$target/app.ap_"

# each library's R: the symbols of its own R.txt, with the values the app's R.txt gives them
for i in "${!pkgs[@]}"; do
  d=${res[$((2 * i + 1))]%/res}; p=${pkgs[$i]}
  [ "$p" = wizz.taxi.wizzcustomer ] && continue
  mkdir -p "$target/generated-sources/r/${p//.//}"
  awk -v pkg="$p" 'FNR == NR { want[$2 " " $3] = 1; next }
    ($2 " " $3) in want { v = $4; for (k = 5; k <= NF; k++) v = v " " $k
      t = ($1 == "int[]") ? "int[]" : "int"; gsub(/[{}]/, "", v); if (t == "int[]") v = "{" v "}"
      body[$2] = body[$2] "    public static final " t " " $3 " = " v ";\n" }
    END { print "package " pkg ";\npublic final class R {"
      for (c in body) print "  public static final class " c " {\n" body[c] "  }"; print "}" }' \
    "$d/R.txt" "$target/R.txt" > "$target/generated-sources/r/${p//.//}/R.java"
done

cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/app.ap_
android_custom_package=wizz.taxi.wizzcustomer
PROPS
