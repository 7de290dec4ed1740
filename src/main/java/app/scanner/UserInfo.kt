/*
 * Immutable holder pairing a user name with a staff code.
 */
package app.scanner

data class UserInfo(val userName: String, val staffCode: String) {
    override fun toString(): String {
        return "UserInfo(userName=$userName, staffCode=$staffCode)"
    }
}
