package cn.ellevel.user.widget.rosechart.shape

/** The rose chart's drawing options (the switch tables beside it index these). */
class ChartEnums {
    enum class LabelPosition { INSIDE, OUTSIDE, HIDE, BROKENLINE }
    enum class Orientation { HORIZONTAL, VERTICAL }
    enum class Direction { UP, DOWN, LEFT, RIGHT }
    enum class FillMode { OUTLINE, FILL }
    enum class LineStyle { SOLID, DOT, DASH }
    enum class HatchStyle { Cross, BackwardDiagonal, Vertical, Horizontal }
    enum class PaintStyle { FILL, STROKE }
    enum class ShapeType { RECT, CIRCLE, VLINE, HLINE, TOBOTTOM, TOTOP, TOLEFT, TORIGHT, CAPRECT, CAPROUNDRECT, ROUNDRECT }
}
