package cn.ellevel.user.widget.rosechart.data

/** One slice of the rose chart: its label, its value, the slice colour and the label colour. */
class PieData(val name: String, val value: Double, val color: Int, val percentColor: Int)
