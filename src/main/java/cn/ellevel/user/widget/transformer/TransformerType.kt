package cn.ellevel.user.widget.transformer

/** The page transition effects a pager can be given. */
enum class TransformerType { Default, Alpha, Rotate, Cube, Flip, Accordion, ZoomFade, Fade, ZoomCenter, ZoomStack, Stack, Depth, Zoom }
