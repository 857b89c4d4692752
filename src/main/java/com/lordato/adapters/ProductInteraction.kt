/*
 * Receives edit-promotion taps from ProductAdapter rows, with position and product.
 */
package com.lordato.adapters

import com.lordato.models.ProductModel

interface ProductInteraction {
    fun onEditPromotion(id:Int, productModel: ProductModel)
}
