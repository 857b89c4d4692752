/*
 * Shows the layout screen under a shared header. The header binding is bound to the root of the
 * inflated layout, and onStart sets its back button and title.
 */
package com.lordato.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.operationsteam.manager.R
import com.lordato.binding.HeaderCommonBinding
import com.lordato.binding.LayoutBinding

class LayoutActivity: AppCompatActivity() {
    lateinit var binding: LayoutBinding
    lateinit var toolBinding: HeaderCommonBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=LayoutBinding.inflate(layoutInflater)
        toolBinding=HeaderCommonBinding.bind(binding.root)
        setContentView(binding.root)

    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen comes back into view, so the listener and title are
        // set again each time, with the same result.
        toolBinding.backButton.setOnClickListener(View.OnClickListener { onBackPressed() })

        toolBinding.heading.text=getString(R.string.layout_header)
    }
}
