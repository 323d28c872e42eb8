package com.norlabex.mars.beans

/**
 * The roaster firmware the connect screen works with. The screen only creates it; no member is
 * read yet.
 */
class FirmwareInfo
