/*
 * Package-private holder for version fields parsed from JSON: the current version string, the
 * download link, the is_force integer, the latest version number and a text field.
 */
package com.sydedex.agent.api.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class VersionInfo {
    @Expose
    @SerializedName("current_version")
    private String currentVersion;
    @Expose
    @SerializedName("download_link")
    private String downloadLink;
    @Expose
    @SerializedName("is_force")
    private Integer isForce;
    @Expose
    @SerializedName("latest_version")
    private Integer latestVersion;
    @Expose
    @SerializedName("text")
    private String text;
}
