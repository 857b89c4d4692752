package com.lordato.fragments

import com.lordato.retrofit2.ApiResponse

/**
 * The settings screen's name for the common answer of the server ({status, message}).
 */
typealias CommonResponse = ApiResponse
