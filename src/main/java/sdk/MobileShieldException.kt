package sdk

import java.io.IOException

/** A protected request was not sent: the SDK did not get ready in time. */
class MobileShieldException : IOException("the protection SDK is not ready")
