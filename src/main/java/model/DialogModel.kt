package model

/**
 * Callback type of the dialogs that report to no host callback (the type argument of their
 * dialog base); the dialogs hand their results to listeners given in their constructors instead.
 */
interface DialogModel
