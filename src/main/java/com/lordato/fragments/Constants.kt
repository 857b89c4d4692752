package com.lordato.fragments

/**
 * Literal values the agent-app settings screen compares with and sends: 0/1 flags, the ten-row
 * cap of the cancel reasons, the success status of an answer.
 */
object Constants {
    const val INTEGER_ZERO = 0
    const val INTEGER_ONE = 1
    const val INTEGER_TWO = 2
    const val INTEGER_THREE = 3
    const val INTEGER_TEN = 10
    const val ZERO_STRING = "0"
    const val ONE_STRING = "1"

    /** The status an answer of the server carries when the request went through. */
    const val STATUS_CODE_RESPONSE = 200

    /** Tags value that stands for "no tags". */
    const val EMPTY_STRING_SQUARE_BRACES = "[]"

    /** Flag value of is_mandatory_distance_for_task_success while the restriction is on. */
    const val IS_MANDATORY_DISTANCE_FOR_TASK_SUCCESS_VALUE = 1
}
