/*
 * Defines a request body whose properties Gson serializes under the snake_case keys named by
 * SerializedName. The primary constructor takes every sign-up setting as nullable. The secondary
 * constructor sets only action, user id and access token and passes null for the rest. Five more
 * nullable properties sit outside the constructor, start as null and are meant to be assigned
 * after construction.
 */
package com.lordato.models

import com.google.gson.annotations.SerializedName

class SetAgentSignUpBody(
        @SerializedName("action") var action: Int?,
        @SerializedName("user_id") var userId: Int?,
        @SerializedName("access_token") var accessToken: String?,
        @SerializedName("auto_verify_signup") var autoVerifySignup: Int?,
        @SerializedName("fleet_signup_info") var fleetSignupInfo: String?,
        @SerializedName("is_tags_enabled") var isTagsEnabled: Int?,
        @SerializedName("is_team_enabled") var isTeamEnabled: Int?,
        @SerializedName("is_editable") var isEditable: Int?,
        @SerializedName("is_otp_mandatory") var isOtpMandatory: Int?,
        @SerializedName("review_verified_agents") var reviewVerifiedAgents: Int?,
        @SerializedName("signup_template_layout_type") var signupTemplateLayoutType: Int?,
        @SerializedName("signup_template_name") var signupTemplateName: String?) {
    /**
     * Delegates to the primary constructor with named arguments, so for example (1, 42, token)
     * yields a body where only action, user_id and access_token are non-null.
     */
    constructor(action: Int, userId: Int, accessToken: String) : this(action = action, userId = userId, accessToken = accessToken, autoVerifySignup = null, fleetSignupInfo = null, isTagsEnabled = null, isTeamEnabled = null, isEditable = null, isOtpMandatory = null, reviewVerifiedAgents = null, signupTemplateLayoutType = null, signupTemplateName = null)


    // Set only by the agent sign-up screen; left null (and so out of the JSON) otherwise.
    @SerializedName("fleet_id") var fleetId: Int? = null
    /**
     * Like fleetId, tags and the three reverification fields below start as null and are set only
     * after construction.
     */
    @SerializedName("tags") var tags: String? = null
    @SerializedName("reverification_template") var reverificationTemplate: Int? = null
    @SerializedName("reverification_template_name") var reverificationTemplateName: String? = null
    @SerializedName("reverification_template_layout_type") var reverificationTemplateLayoutType: Int? = null
}
