/*
 * Chart option enums; RoseChart reads HAlign for its legend and MarkerType to decide whether a
 * slice gets a dot.
 */
package cn.ellevel.user.widget.rosechart.shape

enum class HAlign { LEFT, CENTER, RIGHT }

enum class VAlign { TOP, MIDDLE, BOTTOM }

enum class CapShape { CAPRECT, CAPROUNDRECT, ROUNDRECT }

enum class LabelScope { NONE, BEGIN, END, ALL }

enum class Orientation { ROW, COLUMN }

enum class MarkerType { DOT, RING, RING2, TRIANGLE, PRISMATIC, RECT, X, CROSS, HIDE }

enum class BoxShape { RECT, ROUNDRECT }

enum class LineStyle { SOLID, DOT, DASH }
