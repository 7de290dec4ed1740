/*
 * Holds the scan settings used to find and label audio files, and manages one shared instance of
 * them. Settings come from JSON through parseConfig, either from the file at a lazily built config
 * path or from a built-in default that loadDefaultConfig falls back to whenever that file is
 * unusable. The shared instance is set through setInstance, by callers or on demand by
 * ensureInstance. tagAudioFile reads it to label an audio file, matching its path first against
 * the app directories and then against the scan target directories. Both path values are computed
 * on first access and reused afterwards.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

import android.text.TextUtils;

import com.evledex.asrsdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * parseConfig always fills a freshly created instance, so a config already shared through
 * setInstance is not modified by a later parse.
 */
public final class ScanConfig {

    /**
     * Static holder for the loading, parsing and matching helpers; the byte constructor only
     * delegates to the no-argument one.
     */
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Computed on the first getValue by ScanConfigDirPath, so the app context must be available by
     * then; Kotlin's default lazy computes it once and returns the cached string afterwards.
     */
    public static final Lazy<String> scanConfigDir = LazyKt.lazy(ScanConfigDirPath.INSTANCE);

    /**
     * File extensions from supportFileType, appended in JSON order with duplicates kept.
     */
    public List<String> supportFileTypes = new ArrayList<>();
    /**
     * Display text stored as given; nothing here relates it to maxAudioFileSize.
     */
    public String supportFileSizeTip = "";
    /**
     * Byte limit; the default JSON uses 1073741824, which is 1024³ and matches its 1GB tip.
     */
    public long maxAudioFileSize;
    /**
     * This initializer only shows on instances built without parseConfig, because every parse
     * overwrites the field.
     */
    public long maxAudioDuration = -1L;
    /**
     * Prefixes of this app's own directories, tested before any scan target in tagAudioFile.
     */
    public final List<String> appDirs = new ArrayList<>();
    /**
     * Each entry carries sourceName as title, iconUrl as subtitle and its dirs as items; list
     * order decides which target wins in tagAudioFile.
     */
    public List<TextState> scanTargetDirs = new ArrayList<>();
    public String unlessDirRegexp = "";
    public String suspectedAudioRegexp = "";
    /**
     * Shared current configuration, replaced whole by setInstance and null until setInstance first
     * stores one.
     */
    public static ScanConfig instance;
    /**
     * Built on the first getValue by ConfigFilePath, which itself reads scanConfigDir, so the
     * result is the cache-based directory plus config.json.
     */
    public static final Lazy<String> configPath = LazyKt.lazy(ConfigFilePath.INSTANCE);

    /**
     * Returns the Lazy holder itself, not the path; the Companion's getScanConfigDir unwraps it.
     */
    public static final Lazy getScanConfigDir() {
        return scanConfigDir;
    }

    /**
     * Swaps only the reference, so code that already read the old object keeps using it.
     */
    public static final void setInstance(ScanConfig config) {
        instance = config;
    }

    /**
     * Returns the Lazy holder; the Companion's getConfigFilePath unwraps it.
     */
    public static final Lazy getConfigPath() {
        return configPath;
    }

    /**
     * May return null; ensureInstance is the variant that loads a default first.
     */
    public static final ScanConfig getInstance() {
        return ScanConfig.instance;
    }

    public final void setSupportFileSizeTip(String supportFileSizeTip) {
        this.supportFileSizeTip = supportFileSizeTip;
    }

    public final void setUnlessDirRegexp(String unlessDirRegexp) {
        this.unlessDirRegexp = unlessDirRegexp;
    }

    public final void setSuspectedAudioRegexp(String suspectedAudioRegexp) {
        this.suspectedAudioRegexp = suspectedAudioRegexp;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(byte marker) {
            this();
        }

        /**
         * Loads and stores a configuration only when none is set, so an instance installed earlier
         * is kept. The second getInstance read returns whatever is stored at that moment, and
         * requireNonNull guards it.
         */
        public static ScanConfig ensureInstance() {
            if (getInstance() == null) {
                setInstance(loadDefaultConfig());
            }

            ScanConfig config = getInstance();
            Objects.requireNonNull(config);
            return config;
        }

        /**
         * Builds a configuration from the saved file, or from the built-in default JSON when the
         * path is empty, the file is missing, the path is a directory, the file is empty or its
         * text fails to parse. Only the parse step sits inside a try, so an error while reading
         * the file propagates to the caller. Each fallback parses the same literal anew and so
         * returns a separate object.
         */
        public static ScanConfig loadDefaultConfig() {
            if (TextUtils.isEmpty(getConfigFilePath())) {
                // Built-in default: four audio extensions, a duration value of -1, a 1 GiB size
                // limit, one app directory, an exclusion regex, a hint regex and eight scan
                // targets, each with relative dirs, a display name and an empty icon URL. The
                // regexes are alternations of plain words that list case variants separately.
                return parseConfig("{\n                \"supportFileType\":[\"mp3\",\"wav\",\"m4a\",\"aac\"],\n                \"maxAudioDuration\":-1,\n                \"supportFileSizeTip\":\"1GB\",\n                \"maxAudioFileSize\":1073741824,\n                \"appDirs\":[\n                    \"AiOffice/AudioTranslate\"\n                ],\n                \"unlessDirRegexp\":\"(image)|(IMAGE)|(imagecache)|(imageCache)|(encrypt)|(ENCRYPT)|(decrypt)|(DECRYPT)|(request)|(REQUEST)|(thumb)|(THUMB)|(apk)|(APK)|(error)|(mail)|(MAIL)|(log)|(xlog)|(video)|(VIDEO)|(Video)|(videocache)|(icon)|(photo)|(PHOTO)|(Photo)\",\n                \"suspectedAudioRegexp\":\"(record)|(Record)|(RECORD)|(sound)|(Sound)|(SOUND)|(mp3)|(MP3)|(audio)|(AUDIO)|(音频)|(资料)|(会议)|(录音)|(记录)|(文档)|(文件)\",\n                \"scanTargetDirs\":[\n                    {\n                        \"dirs\":[\n                            \"MIUI/sound_recorder\",\n                            \"Music/Recordings\"\n                        ],\n                        \"sourceName\":\"录音\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.mm/MicroMsg/Download\",\n                            \"tencent/MicroMsg/WeiXin\"\n                        ],\n                        \"sourceName\":\"微信\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.alibaba.android.rimet\",\n                            \"DingTalk\"\n                        ],\n                        \"sourceName\":\"钉钉\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.wework/files/filecache\"\n                        ],\n                        \"sourceName\":\"企业微信\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.mobileqq/Tencent/QQfile_recv\",\n                            \"tencent/QQfile_recv\"\n                        ],\n                        \"sourceName\":\"QQ\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"tencent/QQmail\",\n                            \"Download/QQMail\"\n                        ],\n                        \"sourceName\":\"QQ邮箱\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Download\"\n                        ],\n                        \"sourceName\":\"下载\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Music/Lark\"\n                        ],\n                        \"sourceName\":\"飞书\",\n                        \"iconUrl\":\"\"\n                    }\n                ]\n            }");
            } else {
                File file = new File(getConfigFilePath());
                // Checked before reading so that a missing file falls back to the default instead
                // of making readText throw.
                if (!file.exists()) {
                    return parseConfig("{\n                \"supportFileType\":[\"mp3\",\"wav\",\"m4a\",\"aac\"],\n                \"maxAudioDuration\":-1,\n                \"supportFileSizeTip\":\"1GB\",\n                \"maxAudioFileSize\":1073741824,\n                \"appDirs\":[\n                    \"AiOffice/AudioTranslate\"\n                ],\n                \"unlessDirRegexp\":\"(image)|(IMAGE)|(imagecache)|(imageCache)|(encrypt)|(ENCRYPT)|(decrypt)|(DECRYPT)|(request)|(REQUEST)|(thumb)|(THUMB)|(apk)|(APK)|(error)|(mail)|(MAIL)|(log)|(xlog)|(video)|(VIDEO)|(Video)|(videocache)|(icon)|(photo)|(PHOTO)|(Photo)\",\n                \"suspectedAudioRegexp\":\"(record)|(Record)|(RECORD)|(sound)|(Sound)|(SOUND)|(mp3)|(MP3)|(audio)|(AUDIO)|(音频)|(资料)|(会议)|(录音)|(记录)|(文档)|(文件)\",\n                \"scanTargetDirs\":[\n                    {\n                        \"dirs\":[\n                            \"MIUI/sound_recorder\",\n                            \"Music/Recordings\"\n                        ],\n                        \"sourceName\":\"录音\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.mm/MicroMsg/Download\",\n                            \"tencent/MicroMsg/WeiXin\"\n                        ],\n                        \"sourceName\":\"微信\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.alibaba.android.rimet\",\n                            \"DingTalk\"\n                        ],\n                        \"sourceName\":\"钉钉\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.wework/files/filecache\"\n                        ],\n                        \"sourceName\":\"企业微信\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.mobileqq/Tencent/QQfile_recv\",\n                            \"tencent/QQfile_recv\"\n                        ],\n                        \"sourceName\":\"QQ\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"tencent/QQmail\",\n                            \"Download/QQMail\"\n                        ],\n                        \"sourceName\":\"QQ邮箱\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Download\"\n                        ],\n                        \"sourceName\":\"下载\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Music/Lark\"\n                        ],\n                        \"sourceName\":\"飞书\",\n                        \"iconUrl\":\"\"\n                    }\n                ]\n            }");
                }

                // A directory at the config path cannot be read as text, so it also falls back.
                if (file.isDirectory()) {
                    return parseConfig("{\n                \"supportFileType\":[\"mp3\",\"wav\",\"m4a\",\"aac\"],\n                \"maxAudioDuration\":-1,\n                \"supportFileSizeTip\":\"1GB\",\n                \"maxAudioFileSize\":1073741824,\n                \"appDirs\":[\n                    \"AiOffice/AudioTranslate\"\n                ],\n                \"unlessDirRegexp\":\"(image)|(IMAGE)|(imagecache)|(imageCache)|(encrypt)|(ENCRYPT)|(decrypt)|(DECRYPT)|(request)|(REQUEST)|(thumb)|(THUMB)|(apk)|(APK)|(error)|(mail)|(MAIL)|(log)|(xlog)|(video)|(VIDEO)|(Video)|(videocache)|(icon)|(photo)|(PHOTO)|(Photo)\",\n                \"suspectedAudioRegexp\":\"(record)|(Record)|(RECORD)|(sound)|(Sound)|(SOUND)|(mp3)|(MP3)|(audio)|(AUDIO)|(音频)|(资料)|(会议)|(录音)|(记录)|(文档)|(文件)\",\n                \"scanTargetDirs\":[\n                    {\n                        \"dirs\":[\n                            \"MIUI/sound_recorder\",\n                            \"Music/Recordings\"\n                        ],\n                        \"sourceName\":\"录音\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.mm/MicroMsg/Download\",\n                            \"tencent/MicroMsg/WeiXin\"\n                        ],\n                        \"sourceName\":\"微信\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.alibaba.android.rimet\",\n                            \"DingTalk\"\n                        ],\n                        \"sourceName\":\"钉钉\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.wework/files/filecache\"\n                        ],\n                        \"sourceName\":\"企业微信\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.mobileqq/Tencent/QQfile_recv\",\n                            \"tencent/QQfile_recv\"\n                        ],\n                        \"sourceName\":\"QQ\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"tencent/QQmail\",\n                            \"Download/QQMail\"\n                        ],\n                        \"sourceName\":\"QQ邮箱\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Download\"\n                        ],\n                        \"sourceName\":\"下载\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Music/Lark\"\n                        ],\n                        \"sourceName\":\"飞书\",\n                        \"iconUrl\":\"\"\n                    }\n                ]\n            }");
                }

                // Reads the whole file as UTF-8, the same charset writeConfigFile writes with.
                String content = FilesKt.readText(file, kotlin.text.Charsets.UTF_8);
                // An empty file, such as one left by createNewFile before its text is written,
                // would make JSONObject throw, so it is diverted here first.
                if (TextUtils.isEmpty(content)) {
                    return parseConfig("{\n                \"supportFileType\":[\"mp3\",\"wav\",\"m4a\",\"aac\"],\n                \"maxAudioDuration\":-1,\n                \"supportFileSizeTip\":\"1GB\",\n                \"maxAudioFileSize\":1073741824,\n                \"appDirs\":[\n                    \"AiOffice/AudioTranslate\"\n                ],\n                \"unlessDirRegexp\":\"(image)|(IMAGE)|(imagecache)|(imageCache)|(encrypt)|(ENCRYPT)|(decrypt)|(DECRYPT)|(request)|(REQUEST)|(thumb)|(THUMB)|(apk)|(APK)|(error)|(mail)|(MAIL)|(log)|(xlog)|(video)|(VIDEO)|(Video)|(videocache)|(icon)|(photo)|(PHOTO)|(Photo)\",\n                \"suspectedAudioRegexp\":\"(record)|(Record)|(RECORD)|(sound)|(Sound)|(SOUND)|(mp3)|(MP3)|(audio)|(AUDIO)|(音频)|(资料)|(会议)|(录音)|(记录)|(文档)|(文件)\",\n                \"scanTargetDirs\":[\n                    {\n                        \"dirs\":[\n                            \"MIUI/sound_recorder\",\n                            \"Music/Recordings\"\n                        ],\n                        \"sourceName\":\"录音\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.mm/MicroMsg/Download\",\n                            \"tencent/MicroMsg/WeiXin\"\n                        ],\n                        \"sourceName\":\"微信\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.alibaba.android.rimet\",\n                            \"DingTalk\"\n                        ],\n                        \"sourceName\":\"钉钉\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.wework/files/filecache\"\n                        ],\n                        \"sourceName\":\"企业微信\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.mobileqq/Tencent/QQfile_recv\",\n                            \"tencent/QQfile_recv\"\n                        ],\n                        \"sourceName\":\"QQ\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"tencent/QQmail\",\n                            \"Download/QQMail\"\n                        ],\n                        \"sourceName\":\"QQ邮箱\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Download\"\n                        ],\n                        \"sourceName\":\"下载\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Music/Lark\"\n                        ],\n                        \"sourceName\":\"飞书\",\n                        \"iconUrl\":\"\"\n                    }\n                ]\n            }");
                }

                try {
                    // Any exception from parseConfig, including the JSONException it rethrows
                    // undeclared, lands in the catch below.
                    return parseConfig(content);
                } catch (Exception e) {
                    // Malformed saved text is neither repaired nor overwritten here; the default
                    // is only returned.
                    return parseConfig("{\n                \"supportFileType\":[\"mp3\",\"wav\",\"m4a\",\"aac\"],\n                \"maxAudioDuration\":-1,\n                \"supportFileSizeTip\":\"1GB\",\n                \"maxAudioFileSize\":1073741824,\n                \"appDirs\":[\n                    \"AiOffice/AudioTranslate\"\n                ],\n                \"unlessDirRegexp\":\"(image)|(IMAGE)|(imagecache)|(imageCache)|(encrypt)|(ENCRYPT)|(decrypt)|(DECRYPT)|(request)|(REQUEST)|(thumb)|(THUMB)|(apk)|(APK)|(error)|(mail)|(MAIL)|(log)|(xlog)|(video)|(VIDEO)|(Video)|(videocache)|(icon)|(photo)|(PHOTO)|(Photo)\",\n                \"suspectedAudioRegexp\":\"(record)|(Record)|(RECORD)|(sound)|(Sound)|(SOUND)|(mp3)|(MP3)|(audio)|(AUDIO)|(音频)|(资料)|(会议)|(录音)|(记录)|(文档)|(文件)\",\n                \"scanTargetDirs\":[\n                    {\n                        \"dirs\":[\n                            \"MIUI/sound_recorder\",\n                            \"Music/Recordings\"\n                        ],\n                        \"sourceName\":\"录音\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.mm/MicroMsg/Download\",\n                            \"tencent/MicroMsg/WeiXin\"\n                        ],\n                        \"sourceName\":\"微信\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.alibaba.android.rimet\",\n                            \"DingTalk\"\n                        ],\n                        \"sourceName\":\"钉钉\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.wework/files/filecache\"\n                        ],\n                        \"sourceName\":\"企业微信\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Android/data/com.tencent.mobileqq/Tencent/QQfile_recv\",\n                            \"tencent/QQfile_recv\"\n                        ],\n                        \"sourceName\":\"QQ\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"tencent/QQmail\",\n                            \"Download/QQMail\"\n                        ],\n                        \"sourceName\":\"QQ邮箱\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Download\"\n                        ],\n                        \"sourceName\":\"下载\",\n                        \"iconUrl\":\"\"\n                    },\n                    {\n                        \"dirs\":[\n                            \"Music/Lark\"\n                        ],\n                        \"sourceName\":\"飞书\",\n                        \"iconUrl\":\"\"\n                    }\n                ]\n            }");
                }
            }
        }

        /**
         * Parses JSON text into a new ScanConfig. Scalar keys use opt methods, so missing strings
         * become empty and missing numbers become 0, and missing arrays leave their lists empty.
         * Every scan target must hold a dirs array, because getJSONArray throws when it is absent
         * or not an array, and that throw fails the whole parse. Any error is rethrown unchanged
         * and undeclared.
         */
        public static ScanConfig parseConfig(String json) {
            try {
                ScanConfig config = new ScanConfig();

                // Throws for text that is not a JSON object: both "" and "[]" fail here.
                JSONObject jsonObject = new JSONObject(json);

                String value = jsonObject.optString("unlessDirRegexp", "");
                config.setUnlessDirRegexp(value);

                value = jsonObject.optString("supportFileSizeTip", "");
                config.setSupportFileSizeTip(value);

                value = jsonObject.optString("suspectedAudioRegexp", "");
                config.setSuspectedAudioRegexp(value);

                // optJSONArray returns null when the key is missing or holds a non-array, which
                // leaves supportFileTypes empty.
                JSONArray fileTypes = jsonObject.optJSONArray("supportFileType");
                if (fileTypes != null) {
                    int length = fileTypes.length();

                    for (int index = 0; index < length; ++index) {
                        List<String> types = config.supportFileTypes;
                        String type = fileTypes.getString(index);
                        types.add(type);
                    }
                }

                // optLong yields 0 for a missing key, so a config without maxAudioDuration ends at
                // 0, not -1; only an explicit -1, as in the default JSON, keeps -1.
                config.maxAudioDuration = jsonObject.optLong("maxAudioDuration");
                // The same rule applies here: a missing maxAudioFileSize gives 0.
                config.maxAudioFileSize = jsonObject.optLong("maxAudioFileSize");
                // Collected in order for the prefix match that tagAudioFile tries first.
                JSONArray appDirArray = jsonObject.optJSONArray("appDirs");
                if (appDirArray != null) {
                    int length = appDirArray.length();

                    for (int index = 0; index < length; ++index) {
                        List<String> dirs = config.appDirs;
                        String dir = appDirArray.getString(index);
                        dirs.add(dir);
                    }
                }

                JSONArray targetArray = jsonObject.optJSONArray("scanTargetDirs");
                if (targetArray != null) {
                    int length = targetArray.length();

                    for (int index = 0; index < length; ++index) {
                        TextState target = new TextState();
                        JSONObject targetObject = targetArray.getJSONObject(index);
                        // A target without dirs throws here and aborts the whole parse, so
                        // loadDefaultConfig returns the default and ConfigSaveTask installs it.
                        JSONArray dirsArray = targetObject.getJSONArray("dirs");
                        // sourceName becomes the target's title and iconUrl its subtitle;
                        // tagAudioFile later copies them to the audio file's source and iconUrl.
                        value = targetObject.optString("sourceName", "");
                        target.setTitle(value);
                        value = targetObject.optString("iconUrl", "");
                        target.setSubtitle(value);
                        if (dirsArray != null) {
                            int dirCount = dirsArray.length();

                            for (int dirIndex = 0; dirIndex < dirCount; ++dirIndex) {
                                List<String> items = target.items;
                                String dir = dirsArray.getString(dirIndex);
                                items.add(dir);
                            }
                        }

                        config.scanTargetDirs.add(target);
                    }
                }

                return config;
            } catch (Throwable thrown) {
                // Rethrows the original Throwable, so callers catch the JSONException type itself
                // rather than a wrapper.
                throw sneakyThrow(thrown);
            }
        }

        // Sets the file's source: this app for its own dirs, else the first scan target whose dir prefixes the path, else a generic label.
        public static void tagAudioFile(AudioFile audioFile) {
            // Reads the shared instance without loading one; when it is null both searches are
            // skipped and the file gets the fallback label.
            ScanConfig config = getInstance();
            String appDir = null;
            if (config != null) {
                for (String dir : config.appDirs) {
                    // Case-sensitive prefix test on the raw path string with no separator check,
                    // so a dir "Download" also matches "Downloads/a.mp3".
                    if (StringsKt.startsWith(audioFile.path, dir, false)) {
                        appDir = dir;
                        break;
                    }
                }
            }

            if (appDir != null) {
                // A match in the app directories takes precedence over every scan target and
                // leaves iconUrl unchanged.
                String appName = AppContext.getContext().getString(R.string.app_name);
                audioFile.setSource(appName);
                return;
            }

            // Reads the instance again, so if it was replaced since the first read, this search
            // uses the new one.
            ScanConfig currentConfig = getInstance();
            TextState matchedTarget = null;
            if (currentConfig != null) {
                // Targets are tried in list order and the first with any matching dir wins. With
                // the default JSON, "Download/QQMail/a.m4a" matches the sixth target's
                // "Download/QQMail" before the seventh target's "Download" is reached, while
                // "Download/b.mp3" falls through to the seventh.
                for (TextState target : currentConfig.scanTargetDirs) {
                    String path = audioFile.path;
                    String matchedDir = null;
                    // Only whether some dir of this target matches matters; which one matched is
                    // not used afterwards.
                    for (String dir : target.items) {
                        if (StringsKt.startsWith(path, dir, false)) {
                            matchedDir = dir;
                            break;
                        }
                    }

                    if (matchedDir != null) {
                        matchedTarget = target;
                        break;
                    }
                }
            }

            if (matchedTarget != null) {
                audioFile.setSource(matchedTarget.title);
                // iconUrl is set only on this path; the app-dir and fallback outcomes keep
                // whatever value the file already had.
                audioFile.iconUrl = matchedTarget.subtitle;
                return;
            }

            // Fixed fallback label for a path under no app dir and no scan target dir, or when no
            // configuration is set.
            audioFile.setSource("其他APP");
        }

        /**
         * Unwraps the lazy path; the first call triggers both lazy initializers because the file
         * path is built from the directory path.
         */
        public static String getConfigFilePath() {
            return (String) ScanConfig.getConfigPath().getValue();
        }

        /**
         * Unwraps the lazy directory path built from the app cache directory.
         */
        public static final String getScanConfigDir() {
            return (String) ScanConfig.getScanConfigDir().getValue();
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to the type variable is unchecked and erased, so the original Throwable is
            // thrown as is and the declared RuntimeException is never returned; callers write
            // throw sneakyThrow(...) only so the branch visibly ends.
            throw (T) thrown;
        }
    }
}
