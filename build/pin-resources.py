#!/usr/bin/env python3
"""Prepares the resources for aapt (run by the build, antrun phase generate-sources).

Usage: pin-resources.py BASEDIR TARGETDIR
- copies src/main/res to TARGET/pinned-res and src/main/assets to TARGET/assets;
- writes TARGET/pinned-res/values/public.xml, which pins every number of the first commit's R files
  (com/evledex/asrsdk/R*.java, com/chinamobile/qt/partybuidmeeting/R*.java) for the names that the
  app's res or an AAR's res define, and values/ids_pinned.xml, which declares those R files' ids;
- writes TARGET/aapt-packages.txt: the R packages to generate (the code's and those the AARs' classes read).
"""
import os, re, shutil, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
src_java = os.path.join(base, 'src/main/java')
R_FILES = ['com/evledex/asrsdk', 'com/chinamobile/qt/partybuidmeeting']
CODE_PACKAGES = ['cn.evledex.cloudscanner', 'com.evledex.asrsdk']
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool', 'integer': 'integer',
              'style': 'style', 'attr': 'attr', 'array': 'array', 'string-array': 'array',
              'integer-array': 'array', 'plurals': 'plurals', 'drawable': 'drawable', 'declare-styleable': 'styleable'}


def pinned_numbers():
    numbers = {}
    for d in R_FILES:
        folder = os.path.join(src_java, d)
        for name in sorted(os.listdir(folder)):
            if not (name.startswith('R$') or name == 'R.java'):
                continue
            text = open(os.path.join(folder, name), encoding='utf-8').read()
            outer = re.search(r'class R\$(\w+)', text)
            kind = outer.group(1) if outer else None
            for line in text.splitlines():
                inner = re.search(r'static final class (\w+)', line)
                if inner:
                    kind = inner.group(1)
                    continue
                m = re.search(r'static final int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
                if m and kind:
                    numbers[(kind, m.group(1))] = int(m.group(2), 0)
    return numbers


def defined(res_dirs):
    found = set()
    for res in res_dirs:
        if not os.path.isdir(res):
            continue
        for folder in os.listdir(res):
            kind = folder.split('-')[0]
            path = os.path.join(res, folder)
            for name in os.listdir(path):
                full = os.path.join(path, name)
                if kind == 'values':
                    text = open(full, encoding='utf-8', errors='replace').read()
                    for tag, attrs in re.findall(r'<([\w-]+)\s([^>]*?)/?>', text):
                        n = re.search(r'\bname="([^"]+)"', attrs)
                        if not n:
                            continue
                        if tag == 'item':
                            t = re.search(r'\btype="([^"]+)"', attrs)
                            if t:
                                found.add((t.group(1), n.group(1)))
                        elif tag in VALUE_TAGS:
                            found.add((VALUE_TAGS[tag], n.group(1)))
                else:
                    found.add((kind, name.split('.')[0]))
    return found


def r_packages(aar_root):
    packages = list(CODE_PACKAGES)
    if os.path.isdir(aar_root):
        for aar in sorted(os.listdir(aar_root)):
            jar = os.path.join(aar_root, aar, 'classes.jar')
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith('.class'):
                        for m in re.findall(rb'L?([a-z0-9_]+(?:/[a-z0-9_]+)+)/R\$[a-z]+', z.read(entry)):
                            p = m.decode().replace('/', '.')
                            if p not in packages:
                                packages.append(p)
    return packages


def main():
    res = os.path.join(target, 'pinned-res')
    shutil.rmtree(res, ignore_errors=True)
    src_res = os.path.join(base, 'src/main/res')
    if os.path.isdir(src_res):
        shutil.copytree(src_res, res)
    os.makedirs(os.path.join(res, 'values'), exist_ok=True)
    assets = os.path.join(target, 'assets')
    shutil.rmtree(assets, ignore_errors=True)
    if os.path.isdir(os.path.join(base, 'src/main/assets')):
        shutil.copytree(os.path.join(base, 'src/main/assets'), assets)
    os.makedirs(assets, exist_ok=True)
    aar_root = os.path.join(target, 'aars/main')
    aar_res = [os.path.join(aar_root, a, 'res') for a in sorted(os.listdir(aar_root))] if os.path.isdir(aar_root) else []
    have = defined([src_res] + aar_res)
    numbers = pinned_numbers()
    ids = sorted(n for (k, n) in numbers if k == 'id' and ('id', n) not in have)
    with open(os.path.join(res, 'values/ids_pinned.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- made by build/pin-resources.py -->\n<resources>\n')
        f.writelines('    <item type="id" name="%s"/>\n' % n for n in ids)
        f.write('</resources>\n')
    have |= {('id', n) for n in ids}
    with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- made by build/pin-resources.py -->\n<resources>\n')
        for (kind, name), value in sorted(numbers.items(), key=lambda kv: kv[1]):
            if (kind, name) in have:
                f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
        f.write('</resources>\n')
    with open(os.path.join(target, 'aapt-packages.txt'), 'w') as f:
        f.write(':'.join(r_packages(aar_root)))


if __name__ == '__main__':
    main()
