package v4

/** The API's envelope: code 0 means data holds the answer. */
class ApiResult<T>(
    val code: Int = -1,
    val msg: String? = null,
    val data: T? = null,
)
