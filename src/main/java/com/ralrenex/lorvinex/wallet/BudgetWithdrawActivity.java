/*
 * An activity with one fragment container whose mode comes from the intent action. Both modes show
 * a RecordListFragment that receives the action as "extra_action" and takes its item listener from
 * getOnItemClickListener. In budget-details mode, clicks do nothing and back finishes. In withdraw
 * mode, a click pushes a WithdrawDetailFragment onto the back stack, the title follows the top
 * fragment, and back pops the detail or finishes. initialize must run before initView, which uses
 * the fragment manager it stores.
 */
package com.ralrenex.lorvinex.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.entity.wallet.WalletDrawList;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * @description:预算明细与提现记录
 *
 */
public class BudgetWithdrawActivity extends LorvinexBaseActivity implements
		RecordListFragment.OnItemClickListener,
		RecordListFragment.GetOnItemClickListener, View.OnClickListener
{
	public static final String ACTION_BUDGET_DETAILS = "action_budget_details";
	public static final String ACTION_WITHDRAW = "action_withdraw";
	private View zBackBtn;
	private TextView zActionbarTitle;
	/**
	 * Stays null when the action matches neither mode, so the list then gets a null listener and
	 * the back button has no handler.
	 */
	private RecordListFragment.OnItemClickListener zOnItemClickListener;

	private FragmentManager zFragmentManager;
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_fragment_container;
	}

	@Override
	protected void initialize()
	{
		zFragmentManager = getSupportFragmentManager();
		zActionbarTitle = (TextView) findViewById(R.id.action_bar_title);
		zBackBtn = findViewById(R.id.gobackBtn);
		String action = getIntent().getAction();
		if(ACTION_BUDGET_DETAILS.equals(action))
		{
			zActionbarTitle.setText(R.string.budget_details);
			// Budget rows have no detail screen, so their clicks are swallowed.
			zOnItemClickListener = new RecordListFragment.OnItemClickListener()
			{
				@Override
				public void onItemClick(int position, Object itemData)
				{
				}
			};
			zBackBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
		else if(ACTION_WITHDRAW.equals(action))
		{
			zActionbarTitle.setText(R.string.widthdraw_record);
			zOnItemClickListener = this;
			// Fires on every push and pop, so the title always matches the top fragment, including
			// after the system back key.
			zFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
			{
				@Override
				public void onBackStackChanged()
				{
					Fragment topFragment = zFragmentManager.findFragmentById(R.id.fragment_container);
					if(topFragment instanceof RecordListFragment)
					{
						zActionbarTitle.setText(R.string.widthdraw_record);
					}
					else if(topFragment instanceof WithdrawDetailFragment)
					{
						zActionbarTitle.setText(R.string.widthdraw_detail);
					}
				}
			});
			zBackBtn.setOnClickListener(this);
		}
	}

	@Override
	protected void initView()
	{
		Fragment fragment = zFragmentManager.findFragmentById(R.id.fragment_container);
		Bundle bundle = new Bundle();
		bundle.putString("extra_action", getIntent().getAction());
		Fragment listFragment = new RecordListFragment();
		listFragment.setArguments(bundle);
		FragmentTransaction transaction = zFragmentManager.beginTransaction();
		// If the container already holds a fragment, it is replaced rather than stacked on top.
		if(fragment == null)
		{
			transaction.add(R.id.fragment_container, listFragment);
		}
		else
		{
			transaction.replace(R.id.fragment_container, listFragment);
		}
		transaction.commit();
	}

	@Override
	public void onItemClick(int position, Object itemData)
	{
		Fragment detailFragment = new WithdrawDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_withdraw_info",
				(WalletDrawList.WalletDrawListInfo) itemData);
		detailFragment.setArguments(bundle);
		FragmentTransaction transaction = zFragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, detailFragment);
		// Adding to the back stack lets popBackStack return to the list and triggers the title
		// listener.
		transaction.addToBackStack("WithdrawDetailFragment");
		transaction.commit();
	}

	@Override
	public RecordListFragment.OnItemClickListener getOnItemClickListener()
	{
		return zOnItemClickListener;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.gobackBtn:
			// While a detail is on top, back pops it to return to the list; otherwise it closes
			// the activity.
			Fragment topFragment = zFragmentManager.findFragmentById(R.id.fragment_container);
			if(topFragment instanceof WithdrawDetailFragment)
			{
				zFragmentManager.popBackStack();
			}
			else
			{
				finish();
			}
				break;
		}
	}
}
