/*
 * A lazily created singleton that holds the guide and protocol switches. The privacy guide and
 * protocol defaults are copied from WelvarenLocalConfig when the instance is first created, so
 * later changes to those statics do not reach it. Setters then overwrite each switch with what the
 * game config sends.
 */
package com.welvaren.base.plugin.base.init.config;

/**
 * Guide and protocol switches, local defaults first, then what the game config sends.
 */
public class ConsentGuideConfig {
    private static ConsentGuideConfig sInstance;

    /**
     * On by default; PraiseGuideManager counts launches only while this is true.
     */
    private boolean mPraiseGuideOpen = true;
    private boolean mMockGuideOpen = true;
    private boolean mDirectGuideOpen = false;
    /**
     * Copied once, when getInstance first creates the instance.
     */
    private boolean mPrivacyGuideOpen = WelvarenLocalConfig.sIsShowProtocolView;
    private boolean mProtocolChecked = WelvarenLocalConfig.sDefaultProtocolChecked;
    /**
     * Empty until setRePUrl is called.
     */
    private String mRePUrl = "";

    public static synchronized ConsentGuideConfig getInstance() {
        if (sInstance == null) {
            sInstance = new ConsentGuideConfig();
        }
        return sInstance;
    }

    public void setPraiseGuideOpen(boolean open) {
        mPraiseGuideOpen = open;
    }

    public boolean isPraiseGuideOpen() {
        return mPraiseGuideOpen;
    }

    public void setMockGuideOpen(boolean open) {
        mMockGuideOpen = open;
    }

    public void setDirectGuideOpen(boolean open) {
        mDirectGuideOpen = open;
    }

    public void setPrivacyGuideOpen(boolean open) {
        mPrivacyGuideOpen = open;
    }

    public void setProtocolChecked(boolean checked) {
        mProtocolChecked = checked;
    }

    public boolean isProtocolDefaultChecked() {
        return mProtocolChecked;
    }

    public void setRePUrl(String url) {
        mRePUrl = url;
    }

    public String getRePUrl() {
        return mRePUrl;
    }
}
