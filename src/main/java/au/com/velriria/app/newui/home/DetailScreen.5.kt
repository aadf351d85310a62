package au.com.velriria.app.newui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R

// Draws the placeholder background: a grey panel holding a header with a bar,
// a column of rounded placeholder lines, and a row of two side blocks.
@Composable
fun BuildPlaceHolderBackground(evHeight: Dp) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(colorResource(R.color.tv_grey_1)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(evHeight)
                .background(colorResource(R.color.tv_grey_3)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The weighted spacer takes whatever height the bar leaves free, so the bar sits at
            // the bottom of the header. The bar fits fully only when evHeight is at least 110dp
            // (50 + 2 × 30).
            Spacer(modifier = Modifier.weight(1f))
            // Padding comes before width, height and background, so the 30dp is unpainted space
            // around a bar that stays 232 × 50dp.
            Box(
                modifier = Modifier
                    .padding(30.dp)
                    .width(232.dp)
                    .height(50.dp)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(50)),
            )
        }

        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // RoundedCornerShape(50) means 50 percent corners, which turns each 20dp-high line
            // into a pill. The top padding sits outside the painted area and spaces the lines
            // apart.
            Box(
                modifier = Modifier
                    .padding(top = 30.dp)
                    .width(230.dp)
                    .height(20.dp)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(50)),
            )

            Box(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .width(180.dp)
                    .height(20.dp)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(50)),
            )

            Box(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .width(245.dp)
                    .height(20.dp)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(50)),
            )
            Box(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .width(265.dp)
                    .height(20.dp)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(50)),
            )
        }

        // The 30dp top padding is counted inside the fixed 150dp height, so each block is 120dp
        // tall.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(start = 12.dp, top = 30.dp, end = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The two 0.5 weights split the width equally. The end padding is applied after the
            // weight, so it leaves a 10dp unpainted gap between the blocks.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(0.5f)
                    .padding(end = 10.dp)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(5)),
            )

            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(0.5f)
                    .background(colorResource(R.color.tv_grey_2), RoundedCornerShape(5)),
            )
        }
    }
}
