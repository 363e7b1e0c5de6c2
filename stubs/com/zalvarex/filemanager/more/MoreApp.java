// Stand-in for the ad network's "more apps" entry (the ad service is not rebuilt).
package com.zalvarex.filemanager.more;

public class MoreApp {
}
