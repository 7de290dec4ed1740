/*
 * Pairs a task id, which may be null, with its check result state, which can be changed.
 */
package app.scanner

data class PartyPlagiarismCheckResult(val taskId: String?, var type: PartyCheckResultDialog.ResultState)
