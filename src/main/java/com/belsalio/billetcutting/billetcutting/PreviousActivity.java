package com.belsalio.billetcutting.billetcutting;

import com.belsalio.billetcutting.baselibrary.DashBoardActivity;

/**
 * The completed batches' screen; BatchList_Activity uses its name to list them.
 */
public class PreviousActivity extends DashBoardActivity {
}
