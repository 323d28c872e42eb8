package model

/**
 * The UI state of the sign-in form; SignUpViewModel starts it with a fresh instance and nothing
 * reads it further.
 */
class UiState
