/* Placeholder (issue 3, see README.txt): the area owning this package writes the full declaration. */
package com.zendevia.imageloading

/** An image loader the host app can hand to the SDK (TorbeDexConfig.Builder.imageLoader). Its members come with the image-loading area. */
interface ImageLoader
