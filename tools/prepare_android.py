#!/usr/bin/env python3
"""Build step run by Maven (generate-sources) in place of the Android Gradle plugin.

Unpacks the AARs that maven-dependency-plugin copied into target/aar/{main,test}, puts their
classes into target/classes (test AARs into target/test-classes), links src/main/res with every
library's res through Debian's aapt into target/resources.ap_ (with src/main/assets), and writes
the app's R class plus an R class for each library package, with the app's final ids. Last, it
writes the test_config.properties through which Robolectric finds the manifest and resources.

Usage: prepare_android.py <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
APP_PACKAGE = "com.melrinex.notifiltration"
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
UNPACKED = os.path.join(TARGET, "aar-unpacked")
GENERATED = os.path.join(TARGET, "generated-sources", "r")
SYMBOLS = os.path.join(TARGET, "aapt")
RESOURCE_APK = os.path.join(TARGET, "resources.ap_")


def extract_classes(jar_path, destination):
    with zipfile.ZipFile(jar_path) as jar:
        for entry in jar.namelist():
            if entry.endswith("/") or entry.upper().startswith("META-INF/MANIFEST"):
                continue
            jar.extract(entry, destination)


def unpack(aar_path, classes_dir):
    name = os.path.splitext(os.path.basename(aar_path))[0]
    folder = os.path.join(UNPACKED, name)
    with zipfile.ZipFile(aar_path) as aar:
        aar.extractall(folder)
    jars = [os.path.join(folder, "classes.jar")]
    libs = os.path.join(folder, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, jar) for jar in sorted(os.listdir(libs)) if jar.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            extract_classes(jar, classes_dir)
    return folder


def rewrite(path, rules):
    with open(path, encoding="utf-8") as f:
        text = f.read()
    new = text
    for pattern, replacement in rules:
        new = pattern.sub(replacement, new)
    if new != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(new)


ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ANDROID_ATTR_FORMAT = re.compile(r'<attr\s+(?:format="[^"]*"\s+)?(name="android:[^"]+")(?:\s+format="[^"]*")?')
FORWARD_ID = re.compile(r'"@id/')


def make_res_readable_by_aapt1(res):
    """aapt 1 rejects some forms that newer library resources use."""
    for folder, _, files in os.walk(res):
        values = os.path.basename(folder).startswith("values")
        for file in files:
            if not file.endswith(".xml"):
                continue
            path = os.path.join(folder, file)
            if values:
                rewrite(path, [(ID_TAG, r'<item type="id" name="\1"/>'), (ANDROID_ATTR_FORMAT, r"<attr \1")])
            else:
                rewrite(path, [(FORWARD_ID, '"@+id/')])


def manifest_package(folder):
    with open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8") as f:
        match = re.search(r'package="([^"]+)"', f.read())
    return match.group(1) if match else None


def read_symbols(path):
    """(type, name) -> (java type, value) from an R.txt."""
    symbols = {}
    if os.path.isfile(path):
        with open(path, encoding="utf-8") as f:
            for line in f:
                parts = line.strip().split(" ", 3)
                if len(parts) == 4:
                    symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_r_class(package, names, app_symbols):
    by_type = {}
    for res_type, name in names:
        if (res_type, name) in app_symbols:
            by_type.setdefault(res_type, []).append((name,) + app_symbols[(res_type, name)])
    lines = ["package %s;" % package, "", "public final class R {"]
    for res_type in sorted(by_type):
        lines.append("  public static final class %s {" % res_type)
        for name, java_type, value in sorted(by_type[res_type]):
            lines.append("    public static final %s %s = %s;" % (java_type, name, value))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(GENERATED, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


def main():
    framework_res = sys.argv[1]
    for folder in (UNPACKED, GENERATED, SYMBOLS):
        shutil.rmtree(folder, ignore_errors=True)
        os.makedirs(folder)
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")

    libraries = []
    for kind, destination in (("main", classes), ("test", test_classes)):
        source = os.path.join(TARGET, "aar", kind)
        for aar in sorted(os.listdir(source)) if os.path.isdir(source) else []:
            folder = unpack(os.path.join(source, aar), destination)
            if kind == "main":
                libraries.append(folder)

    command = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
               "-M", MANIFEST, "-I", framework_res, "-S", os.path.join(ROOT, "src", "main", "res")]
    for folder in libraries:
        res = os.path.join(folder, "res")
        if os.path.isdir(res) and os.listdir(res):
            make_res_readable_by_aapt1(res)
            command += ["-S", res]
    command += ["-A", os.path.join(ROOT, "src", "main", "assets"), "-m", "-J", GENERATED,
                "--output-text-symbols", SYMBOLS, "-F", RESOURCE_APK]
    subprocess.run(command, check=True)

    app_symbols = read_symbols(os.path.join(SYMBOLS, "R.txt"))
    packages = {}
    for folder in libraries:
        names = read_symbols(os.path.join(folder, "R.txt"))
        package = manifest_package(folder)
        if names and package and package != APP_PACKAGE:
            packages.setdefault(package, set()).update(names)
    for package, names in packages.items():
        write_r_class(package, names, app_symbols)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_resource_apk=%s\n" % RESOURCE_APK)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
