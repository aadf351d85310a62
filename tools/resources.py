#!/usr/bin/env python3
"""The Android resource step, with Debian's aapt (v1):
- copies each library's res/ (unpacked by the libs module) with the few rewrites that aapt v1
  needs for resources written for aapt2, leaving out folders for API 30 and up, which name
  framework resources that Debian's framework-res lacks;
- merges the libraries' components into the app's manifest;
- runs aapt over the app's res/ and the libraries' into R sources for the project's own R
  packages, the resources apk and R.txt;
- writes each library's R class from its own R.txt names with the app's ids;
- writes the file through which Robolectric finds the manifest and the resources apk.
Usage: resources.py APP_DIR(src/main) AAR_DIR OUT_DIR TEST_CLASSES R_PACKAGES(comma-separated) KEEP_R(comma-separated)"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

app_dir, aar_dir, out, test_classes, r_packages, keep_r = sys.argv[1:7]
r_packages = [p for p in r_packages.split(',') if p]
keep_r = set(p for p in keep_r.split(',') if p)
ANDROID = 'http://schemas.android.com/apk/res/android'
TOOLS = 'http://schemas.android.com/tools'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ET.register_namespace('android', ANDROID)
ET.register_namespace('tools', TOOLS)

def api_level(folder):
    m = re.search(r'-v(\d+)', folder)
    return int(m.group(1)) if m else 0

MACROS = {}

def collect_macros(res):
    for folder in os.listdir(res):
        if folder.startswith('values'):
            for name in os.listdir(os.path.join(res, folder)):
                text = open(os.path.join(res, folder, name), encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, flags=re.S):
                    MACROS[m.group(1)] = m.group(2).strip()

def expand_macros(text):
    while '@macro/' in text:
        text = re.sub(r'@macro/([\w.]+)', lambda m: MACROS[m.group(1)], text)
    return text

def fix_values(text):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = re.sub(r'<macro\b[^>]*>.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">\s*([\d.]+)%\s*</dimen>',
                  lambda m: '<item name="%s" type="dimen" format="float">%s</item>' % (m.group(1), float(m.group(2)) / 100), text)
    def styleable(m):
        seen, body = set(), []
        for a in re.finditer(r'<attr\b[^>]*?(/>|>.*?</attr>)', m.group(2), flags=re.S):
            tag = a.group(0)
            name = re.search(r'name="([^"]+)"', tag).group(1)
            if name in seen or name == 'android:lStar':
                continue
            seen.add(name)
            if name.startswith('android:'):
                tag = '<attr name="%s"/>' % name
            body.append(tag)
        return m.group(1) + '\n'.join(body) + '</declare-styleable>'
    return re.sub(r'(<declare-styleable\b[^>]*>)(.*?)</declare-styleable>', styleable, text, flags=re.S)

def copy_library_res(src, dst):
    for folder in os.listdir(src):
        if api_level(folder) >= 30:
            continue
        os.makedirs(os.path.join(dst, folder))
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if not name.endswith('.xml'):
                shutil.copy(s, d)
                continue
            text = expand_macros(open(s, encoding='utf-8').read())
            if folder.startswith('values'):
                text = fix_values(text)
            else:
                text = text.replace('@id/', '@+id/').replace('android:lStar', 'lStar')
            open(d, 'w', encoding='utf-8').write(text)

def merged_manifest(libs, package):
    tree = ET.parse(os.path.join(app_dir, 'AndroidManifest.xml'))
    app = tree.getroot().find('application')
    by_name = {(c.tag, c.get('{%s}name' % ANDROID)): c for c in app}
    for lib in libs:
        path = os.path.join(lib, 'AndroidManifest.xml')
        if not os.path.exists(path):
            continue
        root = ET.parse(path).getroot()
        lib_app = root.find('application')
        for comp in (lib_app if lib_app is not None else []):
            if comp.get('{%s}node' % TOOLS) == 'remove':
                continue
            key = (comp.tag, comp.get('{%s}name' % ANDROID))
            if key in by_name:
                have = {ET.tostring(c) for c in by_name[key]}
                for child in comp:
                    if ET.tostring(child) not in have and child.get('{%s}node' % TOOLS) != 'remove':
                        by_name[key].append(child)
            else:
                by_name[key] = comp
                app.append(comp)
    for element in tree.getroot().iter():
        for attr in list(element.attrib):
            if attr.startswith('{%s}' % TOOLS):
                del element.attrib[attr]
    text = ET.tostring(tree.getroot(), encoding='unicode').replace('${applicationId}', package)
    path = os.path.join(out, 'AndroidManifest.xml')
    open(path, 'w', encoding='utf-8').write(text)
    return path

def read_symbols(path):
    """R.txt -> {(type, name): (java type, value)}"""
    symbols = {}
    for line in open(path):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols

def library_styleables(rtxt, app_symbols):
    """The library's styleables with the app's attr ids, re-sorted as obtainStyledAttributes needs.
    Framework attrs keep the library's ids, also those that Debian's framework-res (API 29) lacks,
    such as android:lStar, which the runtime framework has."""
    styleables, current = {}, None
    for line in open(rtxt):
        parts = line.split(' ', 3)
        if len(parts) < 4 or parts[1] != 'styleable':
            continue
        if parts[0] == 'int[]':
            ids = re.findall(r'0x[0-9a-fA-F]+', parts[3])
            current = (parts[2], [int(i, 16) for i in ids])
            styleables[parts[2]] = []
        elif current and parts[2].startswith(current[0] + '_'):
            attr, index = parts[2][len(current[0]) + 1:], int(parts[3])
            if attr.startswith('android_'):
                styleables[current[0]].append((current[1][index], attr))
            elif ('attr', attr) in app_symbols:
                styleables[current[0]].append((int(app_symbols[('attr', attr)][1], 16), attr))
    lines = []
    for name, attrs in sorted(styleables.items()):
        attrs.sort()
        lines.append('    public static int[] %s = { %s };' % (name, ', '.join('0x%08x' % i for i, _ in attrs)))
        lines += ['    public static int %s_%s = %d;' % (name, attr, n) for n, (_, attr) in enumerate(attrs)]
    return lines

def write_library_r(package, rtxt, app_symbols, r_out):
    classes = {}
    for (typ, name), (jtype, _) in sorted(read_symbols(rtxt).items()):
        if typ != 'styleable' and (typ, name) in app_symbols:
            jtype, value = app_symbols[(typ, name)]
            classes.setdefault(typ, []).append('    public static %s %s = %s;' % (jtype, name, value))
    styleables = library_styleables(rtxt, app_symbols)
    if styleables:
        classes['styleable'] = styleables
    folder = os.path.join(r_out, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for typ, fields in classes.items():
            f.write('  public static final class %s {\n%s\n  }\n' % (typ, '\n'.join(fields)))
        f.write('}\n')

def main():
    shutil.rmtree(out, ignore_errors=True)
    r_out = os.path.join(out, 'r')
    os.makedirs(r_out)
    libs = [os.path.join(aar_dir, n) for n in sorted(os.listdir(aar_dir))] if os.path.isdir(aar_dir) else []
    res_dirs = [os.path.join(app_dir, 'res')]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, 'res')):
            collect_macros(os.path.join(lib, 'res'))
    for lib in libs:
        if os.path.isdir(os.path.join(lib, 'res')):
            dst = os.path.join(out, 'res', os.path.basename(lib))
            copy_library_res(os.path.join(lib, 'res'), dst)
            if os.path.isdir(dst):
                res_dirs.append(dst)
    package = ET.parse(os.path.join(app_dir, 'AndroidManifest.xml')).getroot().get('package')
    manifest = merged_manifest(libs, package)
    apk = os.path.join(out, 'resources.ap_')
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
               '-I', FRAMEWORK, '-J', r_out, '-F', apk, '--output-text-symbols', out]
    extra = [p for p in r_packages if p != package]
    if extra:
        command += ['--extra-packages', ':'.join(extra)]
    for d in res_dirs:
        command += ['-S', d]
    if os.path.isdir(os.path.join(app_dir, 'assets')):
        command += ['-A', os.path.join(app_dir, 'assets')]
    run = subprocess.run(command, capture_output=True, text=True)
    if run.returncode:
        sys.exit('aapt failed:\n' + run.stderr[-20000:])
    app_symbols = read_symbols(os.path.join(out, 'R.txt'))
    for lib in libs:
        rtxt, lib_manifest = os.path.join(lib, 'R.txt'), os.path.join(lib, 'AndroidManifest.xml')
        if not (os.path.exists(rtxt) and os.path.exists(lib_manifest)):
            continue
        lib_package = ET.parse(lib_manifest).getroot().get('package')
        if not lib_package or lib_package in keep_r or lib_package in r_packages or lib_package == package:
            continue
        write_library_r(lib_package, rtxt, app_symbols, r_out)
    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (os.path.abspath(manifest), os.path.abspath(apk), package))

main()
