/*
 * Collects a wallet transaction from a form and sends it to the server for the fleet whose id
 * arrives in the launching intent. onCreate reads that id and wires the toolbar, both spinners and
 * both buttons. The spinners store numeric codes in two string fields, which isInputValid checks
 * before submitTransaction reads them along with the text fields into one parameter map. The
 * request runs asynchronously, and CreateTransactionCallback either shows a failure toast or opens
 * AgentWalletActivity and closes this screen.
 */
package com.lordato.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import com.operationsteam.manager.R
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.ApiResponse
import com.lordato.session.AppPreferences
import com.lordato.utility.plugin.Logger
import retrofit2.Call

class AddTransactionActivity  : BaseActivity() {

    /**
     * Sent as fleet_id; it stays 0 when the intent carries no such extra.
     */
    private var fleetId = 0
    /**
     * Array order matters: the listener maps position 0 to code "1" and any other position to "2",
     * so reordering these labels changes the codes that are sent.
     */
    private var walletTypeItems: Array<String> = arrayOf("Wallet", "Credits");
    private var transactionTypeItems: Array<String> = arrayOf("Debit", "Credit");
    /**
     * Empty until a spinner reports a selection; isInputValid rejects the form while either code
     * is still empty.
     */
    private var selectedWalletType = "";
    private var selectedTransactionType = "";

    /**
     * The amount is sent exactly as typed, with no parsing. Reference id, description and remarks
     * are added only when non-empty, so blank optional fields are left out of the request rather
     * than sent as empty strings.
     */
    private fun submitTransaction() {
        val params = HashMap<String, String>()
        val accessToken = AppPreferences.getAccessToken(this)
        params["access_token"] = accessToken
        params["fleet_id"] = fleetId.toString()
        val amount = findViewById<EditText>(R.id.et_amount).text.toString()
        params["amount"] = amount
        params["transaction_type"] = selectedTransactionType
        params["wallet_type"] = selectedWalletType
        if (findViewById<EditText>(R.id.et_order_id).text.isNotEmpty()) {
            params["reference_id"] = findViewById<EditText>(R.id.et_order_id).text.toString()
        }
        if (findViewById<EditText>(R.id.et_description).text.isNotEmpty()) {
            params["description"] = findViewById<EditText>(R.id.et_description).text.toString()
        }
        if (findViewById<EditText>(R.id.et_remarks).text.isNotEmpty()) {
            params["remarks"] = findViewById<EditText>(R.id.et_remarks).text.toString()
        }

        val createWalletTransactionCall: Call<ApiResponse> = ApiClient.getApi(this)
            .createWalletTransaction(params)
        // enqueue returns at once; the outcome is handled later in CreateTransactionCallback, not
        // in this method.
        createWalletTransactionCall.enqueue(CreateTransactionCallback(this))
    }

    /**
     * Declared inner so it can show toasts, start the next activity and finish this one.
     */
    inner class CreateTransactionCallback(context: Context?) :
        ApiCallback<ApiResponse?>(context, true, true) {
        override fun onError(error: ApiError?) {
            Logger.error(
                AddTransactionActivity::class.java.simpleName,
                "Error: " + error?.messageOrDefault
            )
            Toast.makeText(
                this@AddTransactionActivity, getString(R.string.transaction_failed),
                Toast.LENGTH_SHORT
            ).show()
        }

        override fun onSuccess(data: ApiResponse?) {
            if (data != null) {
                // The screen only changes on a status of 200; for example, a response with status
                // 400 reaches this branch and leaves the form open with no toast.
                if (data.getStatus() == 200) {
                    Toast.makeText(
                        this@AddTransactionActivity, getString(R.string.transaction_successful),
                        Toast.LENGTH_SHORT
                    ).show()
                    val intent = Intent(this@AddTransactionActivity, AgentWalletActivity::class.java)
                    // The refresh flag is keyed by a string resource, so AgentWalletActivity has
                    // to read it with the same resource value.
                    intent.putExtra(getString(R.string.refresh_data), true)
                    startActivity(intent)
                    // Finishing means Back from the wallet screen does not return to this already
                    // submitted form.
                    finish()
                }
            }
        }
    }

    /**
     * Checks only that values are present; an amount such as "abc" still passes and is sent as is.
     */
    private fun isInputValid(): Boolean {
        return (
                findViewById<EditText>(R.id.et_amount).text.isNotEmpty() &&
                selectedTransactionType.isNotEmpty() &&
                selectedWalletType.isNotEmpty()
            )
    }

    private fun setupSpinners() {
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            walletTypeItems)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<AppCompatSpinner>(R.id.spinner_wallet_type).adapter = adapter
        findViewById<AppCompatSpinner>(R.id.spinner_wallet_type).onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Example: choosing "Credits" (position 1) stores "2", and choosing "Wallet"
                // stores "1".
                setSelectedWalletType(if (position == 0) "1" else "2")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }

        val transactionTypeAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            transactionTypeItems)
        transactionTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<AppCompatSpinner>(R.id.spinner_transaction_type).adapter = transactionTypeAdapter
        findViewById<AppCompatSpinner>(R.id.spinner_transaction_type).onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Same mapping: "Debit" at position 0 gives "1" and "Credit" gives "2".
                setSelectedTransactionType(if (position == 0) "1" else "2")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Do nothing
            }
        }
    }

    private fun setupToolbar() {
        // The back arrow is looked up inside the included toolbar view, so this needs the layout
        // that has toolbar_add_transaction.
        findViewById<View>(R.id.toolbar_add_transaction).findViewById<ImageView>(R.id.image_view_back).setOnClickListener {
            onBackClicked(it)
        }
        findViewById<View>(R.id.toolbar_add_transaction).findViewById<TextView>(R.id.text_view_title).text = getString(R.string.add_transaction)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun setupButtons() {
        findViewById<Button>(R.id.button_cancel).setOnClickListener {
            onCancelClicked(it)
        }
        findViewById<Button>(R.id.button_create).setOnClickListener {
            onCreateClicked(it)
        }
    }

    private fun onCancelClicked(view: View)  {
        finish()
    }

    /**
     * A failed check only shows a toast, and no request is made.
     */
    private fun onCreateClicked(view: View) {
        if (isInputValid()) {
            submitTransaction()
        } else {
            Toast.makeText(this, getString(R.string.fill_all_required_fields), Toast.LENGTH_SHORT).show()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_transaction)

        val extras = intent.extras
        // Guarding on extras is not needed for the default, since getIntExtra also returns 0 when
        // the key is missing.
        if (extras != null) {
            fleetId = intent.getIntExtra("fleet_id", 0)
        }

        // These run after setContentView because each one looks up views in that layout.
        setupToolbar()
        setupSpinners()
        setupButtons()
    }

    /**
     * Public setters, used here by the spinner listeners, so the stored codes can be set from
     * outside the listeners as well.
     */
    fun setSelectedWalletType(selectedWalletType: String) {
        this.selectedWalletType = selectedWalletType
    }

    fun setSelectedTransactionType(selectedTransactionType: String) {
        this.selectedTransactionType = selectedTransactionType
    }
}
