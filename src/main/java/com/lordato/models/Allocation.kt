/*
 * Wraps one AllocationType value that can be reassigned after construction.
 */
package com.lordato.models

import com.lordato.enums.AllocationType

class Allocation(var type : AllocationType)
