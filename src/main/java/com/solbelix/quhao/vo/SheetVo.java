package com.solbelix.quhao.vo;

/**
 * A sheet of the company home list (no data of its own yet).
 */
public class SheetVo {
}
