package params

/**
 * Form WebViewActivity posts to the store's app proxy: the login token, the page to open once
 * signed in there, and the plan to subscribe to ("" for none).
 */
class WebViewPostParams {
    var appToken: String = ""
    var redirect_to: String = ""
    var subscription: String = ""
}
