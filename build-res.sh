#!/usr/bin/env bash
# Called by Maven in generate-sources, after the aars are copied to target/aars: unpacks each aar,
# puts its jars' classes into target/classes and makes R and target/resources.ap_ with aapt.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/target/aars"
for aar in *.aar; do
    rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done
# aapt 1 doesn't know the <id name="x"/> shorthand
sed -i 's/<id name=/<item type="id" name=/g' */res/values/values.xml
for jar in */classes.jar */libs/*.jar; do
    unzip -qo "$jar" -d ../classes
done
res=() packages=()
for dir in */; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p ../generated-sources/r
IFS=:
aapt package -f -m --auto-add-overlay -M ../../src/main/AndroidManifest.xml -S ../../src/main/res "${res[@]}" \
    -A ../../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J ../generated-sources/r --extra-packages "${packages[*]}" -F ../resources.ap_
