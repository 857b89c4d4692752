/*
 * Wraps a single text string, which is empty by default.
 */
package com.lordato.models.taskdetails

class ImageText(val text: String = "")
