package com.norlabex.mars.beans.roast

/**
 * The structure of a profile's data; the constant name is the class the data is read into and is
 * stored as the struct_type text.
 */
enum class ProfileType {
    ProfileR1,
    ;
}
