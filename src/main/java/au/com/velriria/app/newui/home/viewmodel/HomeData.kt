/*
 * Holds the carousel sections together with a hero image that may be null.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.network.model.home.CarouselSection

data class HomeData (val heroImage: HeroImage?, val carouselSection: List<CarouselSection>)
