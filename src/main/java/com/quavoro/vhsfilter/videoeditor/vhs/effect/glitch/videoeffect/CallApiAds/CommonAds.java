/*
 * Holds six process-wide lists of ad id strings, one per screen or slot, which any code can read
 * or fill; nothing in this class fills or clears them.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.CallApiAds;

import java.util.ArrayList;

public class CommonAds {
    public static ArrayList<String> listIDAdsISplash = new ArrayList<>();
    public static ArrayList<String> listIDAdsIIntro = new ArrayList<>();
    public static ArrayList<String> listIDAdsINewProject = new ArrayList<>();
    public static ArrayList<String> listIDAdsIMyVideo = new ArrayList<>();
    public static ArrayList<String> listIDAdsNLanguage = new ArrayList<>();
    public static ArrayList<String> listIDAdsNHome = new ArrayList<>();
}
