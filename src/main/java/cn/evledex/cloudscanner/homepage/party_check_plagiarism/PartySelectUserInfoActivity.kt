/*
 * Lets the user pick a contact and then starts a document scan for that person in plagiarism-check
 * mode. The Launcher sends a TextMode under "type", and parseParams reads it back. initViews then
 * uses it for the title and step label, so parseParams must run first. The search field and the
 * reselect button both open a SearchUserDialog, which hands the chosen user to showUser. showUser
 * stores the user, fills in the info card and enables the photo view. Tapping the photo view
 * builds EditParams for that user and opens ScannerDocumentActivity.
 */
package cn.evledex.cloudscanner.homepage.party_check_plagiarism

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.scanner.BaseActivity2
import app.scanner.BasePresenter
import app.scanner.Callback2
import app.scanner.ContactUser
import app.scanner.EditParams
import app.scanner.ScanRecordHelper
import app.scanner.SearchUserDialog
import app.scanner.TextMode
import cn.evledex.cloudscanner.R
import cn.evledex.cloudscanner.homepage.ScannerDocumentActivity

class PartySelectUserInfoActivity: BaseActivity2<BasePresenter<Callback2>>() {

    companion object {
        /**
         * A single shared Launcher, so callers start this screen through launcher.start.
         */
        val launcher = Launcher()
    }

    class Launcher {
        fun start(context: Context, type: TextMode) {
            context.startActivity(Intent(context, PartySelectUserInfoActivity::class.java).apply {
                putExtra("type", type)
            })
        }
    }

    /**
     * Holds the default only until parseParams replaces it with the value from the intent.
     */
    private var textMode: TextMode = TextMode.APPLY_TEXT
    /**
     * Null means no user is chosen, and the photo click then does nothing.
     */
    private var selectedUser: ContactUser? = null
    /**
     * Keeps the latest dialog so that opening another one dismisses it first.
     */
    var searchDialog: SearchUserDialog? = null

    private val backViewLazy = lazy {
        findViewById<View>(R.id.ivBack)
    }
    private val photoViewLazy = lazy {
        findViewById<View>(R.id.tv_photo)
    }
    private val searchViewLazy = lazy {
        findViewById<TextView>(R.id.et_search)
    }
    private val userInfoViewLazy = lazy {
        findViewById<View>(R.id.cl_user_info)
    }
    private val userNameViewLazy = lazy {
        findViewById<TextView>(R.id.tv_username)
    }
    private val companyViewLazy = lazy {
        findViewById<TextView>(R.id.tv_company)
    }
    private val departmentViewLazy = lazy {
        findViewById<TextView>(R.id.tv_department)
    }
    private val emailViewLazy = lazy {
        findViewById<TextView>(R.id.tv_email)
    }
    private val reselectViewLazy = lazy {
        findViewById<TextView>(R.id.tv_reselect)
    }
    private val stepTwoViewLazy = lazy {
        findViewById<TextView>(R.id.tv_step_text_2)
    }

    override fun getLayoutId(): Int = R.layout.cls_activity_party_select_user_info

    override fun parseParams() {
        // If the "type" extra is missing, this non-null cast throws.
        textMode = intent.getSerializableExtra("type") as TextMode
    }

    override fun initViews() {
        when (textMode) {
            TextMode.APPLY_TEXT -> {
                findViewById<TextView>(R.id.tvTitle)?.text = "入党申请书查重"
                stepTwoViewLazy.value.text = "扫描入党申请书"
            }
            TextMode.THINK_TEXT -> {
                findViewById<TextView>(R.id.tvTitle)?.text = "思想汇报查重"
                stepTwoViewLazy.value.text = "扫描思想汇报"
            }
        }
        setTitleBold()
        backViewLazy.value.setOnClickListener(this)
        getPhotoView().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val user = selectedUser ?: return
                Intent(this@PartySelectUserInfoActivity, ScannerDocumentActivity::class.java).apply {
                    // buildTitle runs after the user and openSource are set but before isCache and
                    // partyCheckType, so only the earlier fields can affect the title.
                    val q = EditParams(1, EditParams.DealType.NEW_TASK)
                    q.userEntity = user
                    q.openSource = EditParams.OpenSource.PARTY_CHECK_PLAGIARISM
                    q.isExternal = true
                    q.taskName = ScanRecordHelper.buildTitle(q)
                    q.isCache = false
                    q.partyCheckType = textMode
                    putExtra("data", q)
                    startActivity(this)
                }
            }
        })
        reselectViewLazy.value.setOnClickListener {
            // Reselect clears the selection, disables the photo view and hides the card before a
            // new search opens.
            selectedUser = null
            getPhotoView().isEnabled = false
            userInfoViewLazy.value.visibility = View.GONE
            searchDialog?.dismiss()
            SearchUserDialog(this, object : SearchUserDialog.OnItemSelectListener {
                override fun onItemSelect(user: ContactUser) {
                    showUser(user)
                }

            }).also {
                searchDialog = it
            }.show()
        }
        // Unlike reselect, the search field keeps the current selection until a new user is
        // picked.
        searchViewLazy.value.setOnClickListener {
            searchDialog?.dismiss()
            SearchUserDialog(this, object : SearchUserDialog.OnItemSelectListener {
                override fun onItemSelect(user: ContactUser) {
                    showUser(user)
                }

            }).also {
                searchDialog = it
            }.show()
        }
    }

    fun getPhotoView(): View {
        return photoViewLazy.value
    }

    fun showUser(user: ContactUser?) {
        // A null user still makes the photo view visible but disabled, and leaves the card's
        // fields as they were.
        this.selectedUser = user
        getPhotoView().visibility = View.VISIBLE
        getPhotoView().isEnabled = selectedUser != null
        selectedUser?.let {
            // Name and phone are joined as, for example, "A<100>" for userName "A" and phone
            // "100".
            userNameViewLazy.value.text = it.userName + "<" + it.phone + ">"
            companyViewLazy.value.text = it.corpName
            emailViewLazy.value.text = it.email
            // A path such as "X-Y-Z" shows "X". An empty path clears the text so the last user's
            // department is not left showing.
            if (!TextUtils.isEmpty(it.absolutePath)) {
                // Only the top-level part of the department path is shown
                departmentViewLazy.value.text = it.absolutePath.split("-").first()
            } else {
                departmentViewLazy.value.text = ""
            }

            userInfoViewLazy.value.visibility = View.VISIBLE
        }
    }

}
